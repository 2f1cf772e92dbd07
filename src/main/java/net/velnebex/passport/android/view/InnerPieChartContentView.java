/*
 * Center content of a pie chart that shows a mile count. The constructor inflates the layout and
 * loads a font asset. It then picks the language setting that matches the current locale, falling
 * back to a default one. That setting's "mujiMileLabel" flag decides whether the sub label gets
 * the font, while the main label always does. setCurrentMile scales and formats the count, sizes
 * the label by text length and screen height, and sets the text and spoken description.
 * setViewSize makes the inner area square and moves the sub label.
 */
package net.velnebex.passport.android.view;

import app.util.MathStringUtils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import format.DateFormatter;
import app.lang.LangSettingsLoader;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.common.lang.entity.LangSettingEntity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class InnerPieChartContentView extends FrameLayout {
    public int viewSize;

    public InnerPieChartContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In a layout preview nothing is inflated, so the child views looked up later do not
        // exist.
        if (this.isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.inner_pie_chart_contents, this, true);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "MUJI FONT Light.otf");

        boolean useTypeFace = true;

        Context context2 = this.getContext();
        Locale currentLocale = LangSettingsLoader.getCurrentLocale(context2);
        List<LangSettingEntity> langSettings = LangSettingsLoader.getLangSettings(context2);

        LangSettingEntity langSetting = null;
        LangSettingEntity backupLangSetting = null;
        // The first entry matching country, language and variant exactly wins and stops the loop.
        // Until then, every entry flagged as default overwrites the backup, so with two defaults
        // and no match, the later one is used.
        for (LangSettingEntity langSetting2 : langSettings) {
            if (currentLocale.getCountry().equals(langSetting2.getCountry()) && currentLocale.getLanguage().equals(langSetting2.getLanguage()) && currentLocale.getVariant().equals(langSetting2.getVariant())) {
                langSetting = langSetting2;
                break;
            }
            if (Boolean.TRUE.equals(langSetting2.getIsDefaultLang())) {
                backupLangSetting = langSetting2;
            }
        }
        if (langSetting == null && backupLangSetting != null) {
            langSetting = backupLangSetting;
        }

        /* Setup subtitle */
        Map<String, Object> config;
        Boolean enabled;
        // The font stays on unless the setting's map holds a non-null value for "mujiMileLabel".
        // That value must be a Boolean, or the cast fails.
        if (langSetting != null && (config = langSetting.getApplyMujiFontForWord()) != null && config.containsKey("mujiMileLabel")
                && (enabled = (Boolean) config.get("mujiMileLabel")) != null) {
            AppUtils.logCaller();
            useTypeFace = enabled;
        } else {
            AppUtils.logCaller();
        }

        if (useTypeFace) {
            ((TextView) findViewById(R.id.inner_pie_chart_sub_label)).setTypeface(typeFace);
        }
        ((TextView) findViewById(R.id.inner_pie_chart_label)).setTypeface(typeFace);
    }

    public View getInnerContentArea() {
        return findViewById(R.id.inner_pie_chart_contents_area);
    }

    public void setCurrentMile(long currentMile) {
        // Each divisor is a power of ten, so divide always ends and never throws for a
        // non-terminating result.
        BigDecimal mile = new BigDecimal(currentMile);
        String subfixString = "";
        String milesString = "";
        int scale = 2;
        boolean useInt = false;
        // Worked values: 1,234,567 becomes 1.234567 and then 1.23 with the first suffix. 12,345
        // becomes 12.345 and then 12.34 with the second suffix. 999 stays 999 with no suffix. A
        // negative value also takes the last branch.
        if (1000000L <= currentMile) {
            mile = mile.divide(new BigDecimal(1000000));
            subfixString = this.getContext().getString(2131821357);
            milesString = this.getContext().getString(2131820704);
        } else if (10000L <= currentMile) {
            subfixString = this.getContext().getString(R.string.not_you_label_mile_s);
            milesString = this.getContext().getString(R.string.screen_reader_label_ten_thousand_mile);
            mile = mile.divide(new BigDecimal(1000));
        } else {
            useInt = true;
            mile = new BigDecimal(currentMile);
        }

        // ROUND_DOWN truncates instead of rounding. "%,.00f" has precision zero, so whole numbers
        // print with grouping and no decimals, for example 9,999. Separators follow the default
        // locale.
        String formattedMileStr = String.format(useInt ? "%,.00f" : "%,.02f", mile.setScale(scale, BigDecimal.ROUND_DOWN));
        String merged = MathStringUtils.concat(formattedMileStr, subfixString);
        int fontSize;
        Point dp = DateFormatter.getDisplaySize(this.getContext());
        // The length includes the suffix. For example, "9,999" has 5 characters and gives 44. On a
        // display at most 1280 px tall, the size drops by 6 to 38.
        if (merged.length() <= 6) {
            fontSize = 44;
        } else if (merged.length() <= 7) {
            fontSize = 40;
        } else {
            fontSize = 36;
        }
        if (dp.y <= 1280) {
            fontSize -= 6;
        }
        TextView labelView;
        labelView = (TextView) this.findViewById(R.id.inner_pie_chart_label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        String descriptionString = formattedMileStr;
        // The font size has already been chosen from the numeric text. While a version-up is
        // required, this branch then swaps in fixed resource strings and clears both suffixes.
        if (MujiApplication.instance.lifecycleRegistered) {
            formattedMileStr = this.getContext().getString(2131821371);
            descriptionString = this.getContext().getString(2131820709);
            subfixString = "";
            milesString = "";
        }
        // This is the same view as labelView. Its size is already set, so only the text and
        // description change here.
        TextView mileView = (TextView) this.findViewById(R.id.inner_pie_chart_label);
        mileView.setText(formattedMileStr + subfixString);
        // The spoken text pairs the unsuffixed number with the spoken unit string instead of the
        // visible suffix.
        mileView.setContentDescription(descriptionString + milesString);
    }

    public void setViewSize(int viewSize) {
        this.viewSize = viewSize;
        // Width and height are set to the same value, so the inner area is square.
        getInnerContentArea().getLayoutParams().width = viewSize;
        getInnerContentArea().getLayoutParams().height = viewSize;
        // The offset scales with the size. For example, 500 px moves the sub label down 120 px.
        findViewById(R.id.inner_pie_chart_sub_label).setTranslationY(this.viewSize * 0.24F);
    }


}

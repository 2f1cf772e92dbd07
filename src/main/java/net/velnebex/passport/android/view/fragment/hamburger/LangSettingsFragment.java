/*
 * Builds the language picker. Once the view exists, it adds one radio button per entry from
 * LangSettingsLoader to a RadioGroup, puts a separator after each, and tags each button with its
 * locale. The saved "applicationLangSetting" preference decides which button starts checked. A
 * saved value checks the entry with the same language code. With nothing saved, a forced-default
 * entry wins, then one matching the device's first locale, then the entry marked default. The
 * change listener is attached only after this initial check, so the preselection never reaches
 * LangChangeListener.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.lang.entity.LangSettingEntity;
import net.velnebex.passport.android.common.lang.entity.LocaleEntity;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

import app.lang.LangSettingsLoader;
import app.layout.SeparatorLayoutParams;
import androidx.lifecycle.viewmodel.CreationExtras;

public class LangSettingsFragment extends MujiBaseFragment {

    /**
     * Set by onCreateView; createRadioButton works on the view passed to onViewCreated instead.
     */
    View mView;

    private void createRadioButton(View v) {
        RadioGroup radioGroup =  v.findViewById(R.id.rgLangRadioGroup);
        int radioHeight = getResources().getDimensionPixelSize(R.dimen.transition_safe_area_height);
        int radioLeftMargin = getResources().getDimensionPixelSize(R.dimen.page_margin_lang_radioButton);
        int radioRightMargin = getResources().getDimensionPixelSize(R.dimen.page_margin_lang_radioButton);
        int separatorHight = getResources().getDimensionPixelSize(R.dimen.split_line_label_item_height);

        // A TreeMap iterates in key order, so buttons appear sorted by key, not in the order the
        // loader read them.
        TreeMap<String, LangSettingEntity> langSettingMap = LangSettingsLoader.load(this.getContext());
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        String lang = sharedPrefs.getString("applicationLangSetting", "");
       // An empty value means no language has been chosen in the app yet; it switches the loop to
       // the automatic rules.
       if (lang == null || lang.equals("")) {
            lang = "";
       }

        // -1 is RadioGroup's "nothing checked" id; each candidate keeps it unless an entry
        // matches. When several entries match the same rule, the last one in key order wins
        // because each match overwrites.
        int wrapPosId = -1;
        int liveSettingPosId = -1;
        int defaultLangId = -1;

        Gson gson = new Gson();
        for (Map.Entry<String, LangSettingEntity> item : langSettingMap.entrySet()) {

            LangSettingEntity langSettingEntity = item.getValue();

            AppCompatRadioButton btn =
                    (AppCompatRadioButton) getLayoutInflater().inflate(R.layout.parts_radio_item, null);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,radioHeight);

            params.setMargins(radioLeftMargin,0,radioRightMargin,0);
            btn.setLayoutParams(params);
            btn.setText(langSettingEntity.getTitleName());
            btn.setContentDescription(langSettingEntity.getContentDescription());

            LocaleEntity localeEntity = new LocaleEntity();
            localeEntity.setCountry(langSettingEntity.getCountry());
            localeEntity.setLanguage(langSettingEntity.getLanguage());
            localeEntity.setVariant(langSettingEntity.getVariant());
            // The tag is the only per-button locale data kept on the view: a JSON LocaleEntity
            // with country, language and variant.
            btn.setTag(gson.toJson(localeEntity, LocaleEntity.class));

            radioGroup.addView(btn);

            // getId() is read only after addView, when RadioGroup gives an id-less child a
            // generated id.
            if (TextUtils.isEmpty(lang)) {
                if (langSettingEntity.getIsForceDefaultLang()) {
                    wrapPosId = btn.getId();
                } else {
                    // get live language setting (Android device setting)
                    Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);

                    // All three parts must match exactly, so an entry with an empty country never
                    // matches a device locale that has one.
                    if(langSettingEntity.getCountry().equals(locale.getCountry()) &&
                            langSettingEntity.getLanguage().equals(locale.getLanguage()) &&
                            langSettingEntity.getVariant().equals(locale.getVariant()) ) {
                        liveSettingPosId = btn.getId();
                    }
                }
            } else {
                // Only the language code is compared here. Two entries sharing it are both checked
                // in turn, and the later one stays checked.
                if (lang.equals(langSettingEntity.getLanguage())) {
                    radioGroup.check(btn.getId());
                }
            }
            // A separator follows every button, the last one included.
            View separatorView = getLayoutInflater().inflate(R.layout.split_line_use_label_parts, null);
            SeparatorLayoutParams separatorLayoutParams = new SeparatorLayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, separatorHight);
            separatorLayoutParams.anchorId = 0;
            separatorView.setLayoutParams(separatorLayoutParams);
            radioGroup.addView(separatorView);

            if (langSettingEntity.getIsDefaultLang()) {
                defaultLangId = btn.getId();
            }
        }

        if (wrapPosId != -1) {
            radioGroup.check(wrapPosId);
        } else if (liveSettingPosId != -1) {
            radioGroup.check(liveSettingPosId);
        } else {
            // With a saved language, the first two ids stay -1, so control lands here. The default
            // is applied only when the saved code matched no entry and nothing is checked yet.
            if (radioGroup.getCheckedRadioButtonId() == -1 && defaultLangId != -1) {
                radioGroup.check(defaultLangId);
            }
        }
        radioGroup.setOnCheckedChangeListener(new LangChangeListener(this, radioGroup));
    }
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Empty extras are used for default ViewModel creation; the same override appears in each
        // screen here.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        mView = inflater.inflate(R.layout.frg_hamburger_language_settings, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        createRadioButton(view);
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();

        setMainTitle(getString(R.string.promotion_hamburger), getString(R.string.screen_name_title_language));

        setButtonBack();
    }
}

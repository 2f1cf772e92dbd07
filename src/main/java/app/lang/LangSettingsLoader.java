package app.lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.lang.entity.LangSettingEntity;
import net.velnebex.passport.android.common.lang.entity.LocaleEntity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * The app languages: the selectable entries (res/raw/lang_settings.json, a JSON array of
 * LangSettingEntity), the locale chosen in the language settings (pref "applicationLangSetting",
 * a LocaleEntity locale code) applied to contexts, and the switch to the system locale (pref
 * "pinpointLocaleInfo") while Pinpoint is set up.
 */
public final class LangSettingsLoader {
    private static Locale localeBeforePinpoint;

    private LangSettingsLoader() {
    }

    /**
     * The entries keyed so that the map order is the display order (orderBy, then language).
     */
    public static TreeMap<String, LangSettingEntity> load(Context context) {
        TreeMap<String, LangSettingEntity> map = new TreeMap<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.lang_settings)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            LangSettingEntity[] entities = new Gson().fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), LangSettingEntity[].class);
            if (entities != null) {
                for (LangSettingEntity entity : entities) {
                    int order = entity.getOrderBy() == null ? 0 : entity.getOrderBy();
                    map.put(String.format(Locale.US, "%04d_%s", order, entity.getLanguage()), entity);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return map;
    }

    public static List<LangSettingEntity> getLangSettings(Context context) {
        return new ArrayList<>(load(context).values());
    }

    /**
     * The locale the given context shows its resources in.
     */
    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * The context with the chosen app language; the context itself when no language was chosen.
     */
    public static Context applyLocale(Context base) {
        String code = PreferenceManager.getDefaultSharedPreferences(base).getString("applicationLangSetting", "");
        if (TextUtils.isEmpty(code)) {
            return base;
        }
        Locale locale = new Locale(code);
        for (LangSettingEntity entity : load(base).values()) {
            if (code.equals(entity.getLanguage())) {
                locale = new Locale(code, nonNull(entity.getCountry()), nonNull(entity.getVariant()));
                break;
            }
        }
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /**
     * Before Pinpoint is set up: the default locale becomes the system locale, so the endpoint
     * reports the device's language rather than the app's.
     */
    public static void applyLanguage(Context context) {
        localeBeforePinpoint = Locale.getDefault();
        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("pinpointLocaleInfo", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                LocaleEntity entity = new Gson().fromJson(json, LocaleEntity.class);
                if (entity != null && !TextUtils.isEmpty(entity.getLanguage())) {
                    systemLocale = new Locale(entity.getLanguage(), nonNull(entity.getCountry()), nonNull(entity.getVariant()));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
        Locale.setDefault(systemLocale);
    }

    /**
     * After Pinpoint is set up: back to the locale in use before applyLanguage.
     */
    public static void restoreLanguage(Context context) {
        if (localeBeforePinpoint != null) {
            Locale.setDefault(localeBeforePinpoint);
            localeBeforePinpoint = null;
        }
    }

    public static void beforePinpointInit(Context context) {
        applyLanguage(context);
    }

    public static void afterPinpointInit(Context context) {
        restoreLanguage(context);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

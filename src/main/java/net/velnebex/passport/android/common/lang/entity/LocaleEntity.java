package net.velnebex.passport.android.common.lang.entity;

/**
 * A locale as stored in the preferences (Gson JSON): the system locale in "pinpointLocaleInfo",
 * a language choice in the language settings' radio button tags.
 */
public class LocaleEntity {
    private String language;
    private String country;
    private String variant;

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getVariant() {
        return this.variant;
    }

    public final void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * The code saved as "applicationLangSetting": the language, as LangSettingEntity.getLanguage()
     * gives it.
     */
    public final String getLocaleCode() {
        return this.language == null ? "" : this.language;
    }
}

/*
 * Plain data holder for one language option: locale parts, display title and description, default
 * flags, sort order, a tab scroll flag and a per-word font map. There are no setters or
 * constructor arguments, so fields keep their defaults unless set by reflection.
 */
package net.velnebex.passport.android.common.lang.entity;

import java.util.Map;

public class LangSettingEntity {
    private String language, country, variant, titleName, contentDescription;
    /**
     * These are boxed, so an absent value stays null and can be told apart from false.
     */
    private Boolean isDefaultLang, isForceDefaultLang;
    private Integer orderBy;
    /**
     * Primitive, so an absent value reads as false, and this class gives it no getter.
     */
    private boolean isTabScrollable;
    private Map<String, Boolean> applyMujiFontForWord;

    @Override
    public final String toString() {
        // Prints every field in one brace-wrapped line, with null values shown as the text "null".
        return "{language:" + this.language + ", country:" + this.country
                + ",variant:" + this.variant + ",isDefaultLang:" + this.isDefaultLang
                + ",isForceDefaultLang:" + this.isForceDefaultLang
                + ",orderBy:" + this.orderBy + ",titleName:" + this.titleName
                + ",contentDescription:" + this.contentDescription
                + ",isTabScrollable:" + this.isTabScrollable
                + ",applyMujiFontForWord:" + this.applyMujiFontForWord + "}";
    }

    /**
     * Returns the stored map itself, not a copy, and it may be null.
     */
    public final Map getApplyMujiFontForWord() {
        return this.applyMujiFontForWord;
    }

    public final String getContentDescription() {
        return this.contentDescription;
    }

    public final String getCountry() {
        return this.country;
    }

    public final Boolean getIsDefaultLang() {
        return this.isDefaultLang;
    }

    public final Boolean getIsForceDefaultLang() {
        return this.isForceDefaultLang;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final Integer getOrderBy() {
        return this.orderBy;
    }

    public final String getTitleName() {
        return this.titleName;
    }

    public final String getVariant() {
        return this.variant;
    }

}

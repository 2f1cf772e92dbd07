/*
 * Each of the seven constants maps to a string equal to its own name, and getRestoreSettingName
 * returns that string as the attribute value.
 */
package net.velnebex.passport.android.view.viewutil;

/**
 * The account links sent as the RestoreSetting endpoint attribute.
 */
public enum RestoreSetting {
    NetStore("NetStore"),
    MUJICard("MUJICard"),
    Line("Line"),
    Facebook("Facebook"),
    Twitter("Twitter"),
    Apple("Apple"),
    Google("Google");

    private final String restoreSettingName;

    RestoreSetting(String restoreSettingName) {
        this.restoreSettingName = restoreSettingName;
    }

    public String getRestoreSettingName() {
        return restoreSettingName;
    }
}

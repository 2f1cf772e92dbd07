/*
 * Each of the three constants carries a string equal to its own name, which getGenderName returns.
 */
package net.velnebex.passport.android.view.viewutil;

/**
 * Gender values sent as endpoint attributes.
 */
public enum Gender {
    Male("Male"),
    Female("Female"),
    Unknown("Unknown");

    private final String genderName;

    Gender(String genderName) {
        this.genderName = genderName;
    }

    public String getGenderName() {
        return genderName;
    }
}

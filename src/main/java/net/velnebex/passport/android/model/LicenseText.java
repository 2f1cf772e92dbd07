package net.velnebex.passport.android.model;

/**
 * One block of the licence screen: its text, its gravity, and whether it is a heading (read out
 * as a heading by accessibility services).
 */
public class LicenseText {

    private String text;
    private int gravity;
    private boolean heading = false;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isHeading() {
        return heading;
    }

    /** Marks this block as a heading. */
    public void setHeading() {
        this.heading = true;
    }
}

/*
 * A button value whose colour defaults to an empty string. getText never returns null and builds
 * an empty TextData when none is set, so hasText is the way to tell that no text was given.
 */
package protos;

/**
 * A button of a message as received.
 */
public class ButtonData {
    private static final ButtonData DEFAULT_INSTANCE = new ButtonData();

    private String buttonColor = "";
    private TextData text;

    public static ButtonData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public boolean hasText() {
        return text != null;
    }

    public TextData getText() {
        return text != null ? text : new TextData();
    }
}

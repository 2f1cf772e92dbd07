package protos;

/**
 * A text of a message as received: the text and its colour.
 */
public class TextData {
    private String text = "";
    private String hexColor = "";

    public String getText() {
        return text;
    }

    public String getHexColor() {
        return hexColor;
    }
}

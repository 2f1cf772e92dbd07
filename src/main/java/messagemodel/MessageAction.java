package messagemodel;

/**
 * The action of an in-app message button: the URL it opens, or null.
 */
public class MessageAction {
    public final String actionUrl;

    public MessageAction(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}

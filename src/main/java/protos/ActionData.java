package protos;

/**
 * An action of a message as received.
 */
public class ActionData {
    private String actionUrl = "";

    public String getActionUrl() {
        return actionUrl;
    }
}

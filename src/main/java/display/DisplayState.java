package display;

/**
 * A shown in-app message whose display time is counted down: kind 0 reports the impression when
 * the time is up, any other kind dismisses the message.
 */
public class DisplayState {
    public int kind;
    public DisplayController controller;
}

package display;

/**
 * The display of one in-app message and what tracks it on screen.
 */
public class DisplayController {
    public DisplayCore core;
    public Object tracker;
}

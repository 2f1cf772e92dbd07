package voice;

/**
 * What the voice query's answer asks the app to do: open a web page, or reset the voice UI.
 */
public enum ActionType {
    WebView,
    Reset
}

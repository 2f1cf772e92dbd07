package app.dispatch;

/**
 * Sort order of the purchase history; getValue() is the value sent as sortKey.
 */
public enum SortKey {
    LATEST("desc"),
    OLDEST("asc");

    private final String value;

    SortKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

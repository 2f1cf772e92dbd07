package app.support2;

/* Height state of a map bottom sheet when collapsed: its small or its tall peek height. */
public enum PeekStatus {
    MIN(0),
    MAX(1);

    private final Integer status;

    PeekStatus(int status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}

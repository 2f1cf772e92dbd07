package app.heartbeat;

// Plain form of a library-internal type used by the library copies in app.support.
/** Records that the app was in use today. */
public class HeartbeatController {
    public final HeartbeatStore store;

    public HeartbeatController(HeartbeatStore store) {
        this.store = store;
    }

    public void register() {
        store.storeHeartbeat(System.currentTimeMillis());
    }
}

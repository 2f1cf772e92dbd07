package p0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Disk cache strategy: whether data from a source is cached. */
public class o_2 {
    public boolean a(m0.a_2 dataSource) {
        return dataSource == m0.a_2.REMOTE;
    }
}

package g2;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Factory of pooled objects; kind 15 makes SHA-256 digests. */
public class PooledObjectFactory {
    public final int kind;

    public PooledObjectFactory(int kind) {
        this.kind = kind;
    }

    public Object create() {
        return new r0.PoolableDigestContainer();
    }
}

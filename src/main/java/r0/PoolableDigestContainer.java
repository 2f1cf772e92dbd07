package r0;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A pooled SHA-256 digest. */
public class PoolableDigestContainer {
    public final MessageDigest messageDigest;

    public PoolableDigestContainer() {
        try {
            this.messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}

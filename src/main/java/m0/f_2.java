package m0;

import java.security.MessageDigest;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A cache key that writes itself into a digest. */
public interface f_2 {
    void a(MessageDigest digest);
}

package p0;

import java.security.MessageDigest;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Key of cached source data. */
public class d_2 implements m0.f_2 {
    @Override
    public void a(MessageDigest digest) {
    }
}

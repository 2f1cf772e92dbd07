package p0;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Key of cached source data. */
public class SourceCacheKey implements Key {
    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
    }
}

/*
 * A Glide transformation that hands back the resource it is given, so it adds nothing to the cache
 * key and changes no image.
 */
package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransform implements Transformation {

    public static final IdentityTransform IDENTITY = new IdentityTransform();

    // Leaves the cache key unchanged.
    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
    }

    @Override
    public final Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        // Width and height are ignored, and the same object is returned.
        return resource;
    }
}

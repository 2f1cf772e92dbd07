package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import m0.m;

import p0.C_2;

public final class IdentityTransform implements m {

    public static final IdentityTransform IDENTITY = new IdentityTransform();

    // Leaves the cache key unchanged.
    @Override
    public final void a(MessageDigest digest) {
    }

    /**
     * Returns the resource unchanged, whatever the requested width and height are.
     */
    @Override
    public final C_2 b(Context context, C_2 resource, int outWidth, int outHeight) {
        return resource;
    }
}

/*
 * Wraps a font load as a Callable so it can run on an executor; both kinds call
 * FontRequestWorker.load with the stored path, context, request and attempt count. Kind 0 lets any
 * failure propagate to whoever calls call(). Any other kind catches every Throwable and returns a
 * TypefaceResult with status -3 instead.
 */
package app.util;

import android.content.Context;

import java.util.concurrent.Callable;

import product.ProductRequest;

public final class LoaderCallable implements Callable
{
    public final int kind;

    public final Context context;
    public final String path;
    public final int attempts;
    public final ProductRequest request;

    public LoaderCallable(String arg, Context context, ProductRequest arg2, int arg3, int nothing)
    {
        kind = nothing;
        this.path = arg;
        this.context = context;
        this.request = arg2;
        this.attempts = arg3;
    }

    @Override
    public final Object call()
    {
        switch (kind)
        {
            case 0:
                return FontRequestWorker.load(path, context, request, attempts);
            default:
                try
                {
                    return FontRequestWorker.load(path, context, request, attempts);
                }
                catch (Throwable aT)
                {
                    return new TypefaceResult(-3);
                }
        }
    }
}

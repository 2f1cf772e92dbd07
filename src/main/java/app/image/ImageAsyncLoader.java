/*
 * Loads a cached bitmap on a background thread, shows it in an ImageView on delivery, then starts
 * a network load unless the cached file is fresh. loadInBackground reads through
 * ImageLoader.loadBitmap from the IMAGE directory. deliverResult applies the result only while the
 * view's tag is null or still equals imageTag, so a view since claimed by another image is left
 * alone. A refresh goes through ImageLoader.loadInto with a new CallDispatcher, and its return
 * value becomes the view's tag.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.util.Date;
import java.util.Objects;

import loader.ImageLoader;

import app.messaging.CallDispatcher;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

public final class ImageAsyncLoader extends AsyncTaskLoader {
    public final Context context;
    public final String url;
    public final ImageView imageView;
    public final String imageTag;
    public final BitmapCallback bitmapCallback;
    public final View placeholderView;
    public final BitmapDrawable placeholderDrawable;

    /**
     * The first Context goes to the AsyncTaskLoader superclass; the second is kept and used for
     * the cache path and both ImageLoader calls.
     */
    public ImageAsyncLoader(Context context, Context context1, String url, ImageView imageView, String imageTag, BitmapCallback bitmapCallback, View placeholderView, BitmapDrawable placeholderDrawable) {
        super(context);
        this.context = context1;
        this.url = url;
        this.imageView = imageView;
        this.imageTag = imageTag;
        this.bitmapCallback = bitmapCallback;
        this.placeholderView = placeholderView;
        this.placeholderDrawable = placeholderDrawable;
    }

    @Override
    public void deliverResult(Object bitmap) {
        Bitmap image = (Bitmap) bitmap;
        super.deliverResult(image);
        ImageView view = this.imageView;
        if (view.getTag() == null || view.getTag().equals(this.imageTag)) {
            final String url = this.url;
            final Context context = this.context;
            final BitmapCallback callback = this.bitmapCallback;
            final View placeholder = this.placeholderView;
            if (image != null) {
                view.setImageBitmap(image);
                if (callback != null) {
                    callback.onBitmap(image);
                }

                if (placeholder != null) {
                    placeholder.setVisibility(View.GONE);
                }

                String path = ShopFragmentHelper.getCachedFilePath(context, url, StorageDirectory.IMAGE);
                File file = new File(path);
                if (file.exists()) {
                    long now = (new Date()).getTime();
                    Objects.toString(file);
                    AppUtils.logCaller();
                    // Age in milliseconds from the file's last-modified time. A file written 200 s
                    // ago gives 200000, which is within 300000 and skips the refresh; one written
                    // 6 min ago gives 360000 and falls through to a reload.
                    long age = now - file.lastModified();
                    // a cached file younger than five minutes is not reloaded
                    if (age <= 300000L) {
                        return;
                    }
                }
            } else {
                // A null bitmap shows the placeholder drawable and view, then always falls through
                // to a network load.
                view.setImageDrawable(this.placeholderDrawable);
                if (placeholder != null) {
                    placeholder.setVisibility(View.VISIBLE);
                }
            }

            view.clearAnimation();
            // new Handler() binds to the looper of the thread running deliverResult, and is handed
            // to the CallDispatcher together with the view, callback and placeholder.
            Handler handler = new Handler();
            view.setTag(new ImageLoader(25).loadInto(context, url, new CallDispatcher(view, callback, placeholder, handler), StorageDirectory.IMAGE));
        }
    }

    @Override
    public Object loadInBackground() {
        return ImageLoader.loadBitmap(this.context, this.url, StorageDirectory.IMAGE);
    }
}

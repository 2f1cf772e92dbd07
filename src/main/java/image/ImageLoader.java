package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.image.BitmapCallback;
import app.image.ImageAsyncLoader;
import app.image.StorageDirectory;
import app.dispatch.AccountRepository;
import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.dialog.RestoreOnlyDialogFragment;

import org.json.JSONObject;

/**
 * Shows a remote image in a view: the stored copy first, then a fresh download when the copy is
 * missing or old (ImageAsyncLoader). The view's tag is the url, so a recycled view drops results
 * of its former url.
 */
public final class ImageLoader implements ResponseHandler, BitmapCallback {
    public final int kind;
    public final Object target;
    public final Object extra;

    private ImageLoader() {
        this(-1, null, null, false);
    }

    /**
     * As a ResponseHandler: kind 24 is the device-token update after a restore
     * (RestoreOnlyDialogFragment, extra = its AccountRepository); success fetches the account,
     * failure shows the dialog's error alert.
     */
    public ImageLoader(int kind, Object target, Object extra, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * As a BitmapCallback (the shopping banners, kind 2): once the image is shown, its progress
     * view is hidden.
     */
    public ImageLoader(ImageView imageView, int kind, View progress) {
        this(kind, imageView, progress, false);
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        if (extra instanceof View) {
            ((View) extra).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (kind == 24) {
            ((AccountRepository) extra).requestWithCallback(RestoreOnlyDialogFragment.getAccountResponseHandler((RestoreOnlyDialogFragment) target), true);
        }
    }

    @Override
    public void onFailed(String message) {
        if (kind == 24) {
            RestoreOnlyDialogFragment.showErrorAlert((RestoreOnlyDialogFragment) target);
        }
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        if (kind == 24) {
            RestoreOnlyDialogFragment.showErrorAlert((RestoreOnlyDialogFragment) target);
        }
    }

    public static void load(Context context, String url, Object placeholder, ImageView imageView, View progress, BitmapCallback bitmapCallback, boolean useCache) {
        if (imageView == null || url == null || url.isEmpty()) {
            return;
        }
        BitmapDrawable placeholderDrawable = placeholder instanceof BitmapDrawable ? (BitmapDrawable) placeholder : null;
        imageView.setTag(url);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        ImageAsyncLoader loader = new ImageAsyncLoader(context, context, url, imageView, url, bitmapCallback, progress, placeholderDrawable);
        loader.startLoading();
        loader.forceLoad();
    }

    public static void loadImage(Context context, String url, Object placeholder, ImageView imageView, View progress, BitmapCallback bitmapCallback, boolean useCache) {
        load(context, url, placeholder, imageView, progress, bitmapCallback, useCache);
    }

    public static void displayImage(Context context, String url, Drawable placeholder, ImageView imageView, BitmapCallback bitmapCallback, boolean useCache) {
        if (imageView != null && placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        load(context, url, placeholder, imageView, null, bitmapCallback, useCache);
    }

    public static Bitmap decodeImage(Context context, String url, StorageDirectory directory) {
        return loader.ImageLoader.loadBitmap(context, url, directory);
    }
}

package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.internal.ObjectConstructor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.image.ImageLoadListener;
import app.image.StorageDirectory;
import app.request.AsyncTaskBase;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * kind 25: downloads an image into one of the file stores (file named by the MD5 of its url) and
 * reports the decoded bitmap. The Class constructor is the object creator of last resort for the
 * JSON constructor lookup: it allocates an instance without running a constructor.
 */
public final class ImageLoader implements ObjectConstructor {
    public final int kind;
    public final Class rawType;

    public ImageLoader(int kind) {
        this.kind = kind;
        this.rawType = null;
    }

    /**
     * The last result handed over by deliver (the font result of ResultConsumer kind 0).
     */
    public volatile Object result;

    public void deliver(Object result) {
        this.result = result;
    }

    public ImageLoader(Class rawType) {
        this.kind = 0;
        this.rawType = rawType;
    }

    /**
     * Decodes the stored file of a url, or returns null when there is none.
     */
    public static Bitmap loadBitmap(Context context, String url, StorageDirectory directory) {
        if (context == null || url == null) {
            return null;
        }
        String path = ShopFragmentHelper.getCachedFilePath(context, url, directory);
        if (path.isEmpty() || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public String load(Context context, String url, ImageLoadListener listener, StorageDirectory directory) {
        return loadInto(context, url, listener, directory);
    }

    /**
     * Starts the download and returns the url, which callers keep as the view tag. The listener
     * hears onLoaded(url, bitmap) or onError() on the main thread.
     */
    public String loadInto(final Context context, final String url, final ImageLoadListener listener, final StorageDirectory directory) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            AppUtils.logException(e);
            if (listener != null) {
                handler.post(listener::onError);
            }
            return url;
        }
        AsyncTaskBase.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtils.logException(e);
                if (listener != null) {
                    handler.post(listener::onError);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        byte[] bytes = body.bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            ShopFragmentHelper.writeCacheFile(context, url, directory, bytes, false);
                        }
                    }
                }
                final Bitmap loaded = bitmap;
                if (listener != null) {
                    handler.post(() -> {
                        if (loaded != null) {
                            listener.onLoaded(url, loaded);
                        } else {
                            listener.onError();
                        }
                    });
                }
            }
        });
        return url;
    }

    @Override
    public Object construct() {
        try {
            Class unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
            return allocateInstance.invoke(unsafe, this.rawType);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create instance of " + this.rawType + ". Registering an InstanceCreator or a TypeAdapter for this type may fix this problem.", e);
        }
    }
}

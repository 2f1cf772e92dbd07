/*
 * Loads gallery images and shrinks them so the shorter side is at most 200 pixels, applying the
 * stored rotation. It also builds a ComponentGraph from the held context and serves as an
 * ImageCacheSource, choosing a SizedImageCache variant from sizeMode. context is the shared state:
 * createComponent, loadRotatedBitmap and createCache all read it. loadAsync runs a LoadTask on a
 * new thread with a main-looper Handler. getStringById instead reads the static instance, which
 * must be assigned first.
 */
package app.support2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import app.provider.FetchInjector;
import app.provider.WorkerProvider;

import app.component.ClockModule;
import app.component.ComponentGraph;
import app.component.CounterModule;
import app.component.FactoryBuilder;

import app.binding.ContextProvider;
import app.binding.DelegateProvider;

import app.caching.Memoizer;

import app.cache.CacheInjector;

import app.image.CacheRequest;
import app.image.ImageCache;
import app.image.ImageCacheSource;
import app.image.SizedImageCache;

import app.source.InstanceSource;

import java.io.IOException;
import java.io.InputStream;

public final class ImageProcessor implements ImageCacheSource {
    /**
     * createCache maps this value: 7 picks variant 1, 6 picks variant 0, and any other value picks
     * variant 2.
     */
    public final int sizeMode;
    public Context context;
    /**
     * Nothing in this class assigns it, so getStringById throws a NullPointerException unless it
     * was set to an object with a context.
     */
    public static ImageProcessor instance;

    /**
     * context stays null here, so createComponent throws IllegalStateException with this
     * constructor.
     */
    public ImageProcessor(int i) {
        this.sizeMode = i;
    }

    public ImageProcessor(Context context, int i) {
        this.sizeMode = i;
        this.context = context;
    }

    public ImageProcessor(FragmentActivity activityRef) {
        this.sizeMode = 2;
        // It keeps the application context rather than the activity, and sizeMode 2 falls to the
        // default cache variant.
        this.context = activityRef.getApplicationContext();
    }

    // Scales the shorter side down to targetSize (if larger) and applies the rotation.
    public static Bitmap scaleAndRotate(Bitmap bitmap, int rotation) {
        // Example: 800x400 with rotation 90 has height 400 > 200, so width becomes 400 and height
        // 200. scalar = max(400/800, 200/400) = 0.5, and the result is 200x400 after rotating. A
        // square image skips both branches, so scalar is 1 and only rotation applies.
        int targetSize = 200;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width > height) {
            if (height > targetSize) {
                // Integer division truncates: 333x250 gives width 266. The max below still yields
                // 0.8 from 200/250, so the short side reaches exactly 200.
                width = targetSize * width / height;
                height = targetSize;
            }
        } else if (width < height) {
            if (width > targetSize) {
                height = targetSize * height / width;
                width = targetSize;
            }
        }

        int width2 = bitmap.getWidth();
        int height2 = bitmap.getHeight();

        float scalar = Math.max(
                (float) width / (float) bitmap.getWidth(),
                (float) height / (float) bitmap.getHeight()
        );

        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);
        matrix.postScale(scalar, scalar);

        // The whole source is passed and the matrix does the resizing; true turns on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, width2, height2, matrix, true);
    }

    public static String getStringById(int i) {
        return instance.context.getString(i);
    }

    /**
     * Each call builds a new graph, and the assignment order matters: service needs
     * contextFactory, and the injectors need clock, wrapper and service. The finished providers
     * feed container.factory, which is wrapped by Memoizer.memoize as are clock, wrapper and
     * service, while context and contextFactory are stored unwrapped.
     */
    public ComponentGraph createComponent() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        final ComponentGraph container = new ComponentGraph();

        container.clock = Memoizer.memoize(ClockModule.INSTANCE);
        container.context = new ContextProvider(3, context);
        // The local copy is read back from the field so later providers share the very
        // ContextProvider stored in the graph.
        ContextProvider context2 = container.context;
        container.wrapper = Memoizer.memoize(new DelegateProvider(context2, new ContextProvider(0, context2), 0));

        context2 = container.context;
        container.contextFactory = new ContextProvider(2, context2);

        InstanceSource baseSource = Memoizer.memoize(new ContextProvider(1, context2));
        ContextProvider factoryProvider = container.contextFactory;
        container.service = Memoizer.memoize(new DelegateProvider(factoryProvider, baseSource, 1));

        CounterModule counterModule = new CounterModule(1);

        ContextProvider contextProvider = container.context;
        FactoryBuilder factoryBuilder = new FactoryBuilder(contextProvider, container.service, counterModule, 1);

        InstanceSource clockProvider = container.clock;
        InstanceSource wrapperProvider = container.wrapper;
        // All three injectors share the same service and factoryBuilder objects.
        CacheInjector cacheInjector = new CacheInjector(clockProvider, wrapperProvider, factoryBuilder, container.service, container.service);
        FetchInjector fetchInjector = new FetchInjector(contextProvider, wrapperProvider, container.service, factoryBuilder, clockProvider, container.service, container.service);
        WorkerProvider workerProvider = new WorkerProvider(clockProvider, container.service, factoryBuilder, container.service);
        FactoryBuilder cpFactoryBuilder = new FactoryBuilder(cacheInjector, fetchInjector, workerProvider, 0);
        container.factory = Memoizer.memoize(cpFactoryBuilder);

        return container;
    }

    /**
     * intent.getData() must be a content URI that the resolver can query and open. The result is
     * the same as scaleAndRotate on the decoded bitmap with the stored orientation.
     */
    public Bitmap loadRotatedBitmap(Intent intent) throws IOException {

        Bitmap rotatedBitmap;
        int rotation = 0;
        String orientation;
        String[] strings = new String[]{MediaStore.Images.ImageColumns.ORIENTATION};

        Cursor cursor = this.context.getContentResolver().query(intent.getData(), strings, null, null, null);

        try {
            cursor.moveToFirst();

            // The return value of moveToFirst is not checked, so an empty cursor reaches
            // getString.
            orientation = cursor.getString(0);
            if (orientation != null) {
                // A null orientation keeps rotation 0; non-numeric text throws
                // NumberFormatException, and the finally block still closes the cursor.
                rotation = Integer.valueOf(orientation);
            }
        } finally {
            cursor.close();
        }

        // The URI is opened a second time, now for the pixel data; decodeStream returns null for
        // undecodable data, which becomes an IOException.
        InputStream inputStream = this.context.getContentResolver().openInputStream(intent.getData());
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }
        if (bitmap == null) {
            throw new IOException("Unable to decode image");
        }

        int targetSize = 200;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width > height) {
            if (height > targetSize) {
                width = targetSize * width / height;
                height = targetSize;
            }
        } else if (width < height) {
            if (width > targetSize) {
                height = targetSize * height / width;
                width = targetSize;
            }
        }

        int width2 = bitmap.getWidth();
        int height2 = bitmap.getHeight();

        float scalar = Math.max(
                (float) width / (float) bitmap.getWidth(),
                (float) height / (float) bitmap.getHeight()
        );

        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);
        matrix.postScale((float) scalar, (float) scalar);

        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width2, height2, matrix, true);

        return rotatedBitmap;
    }

    public void loadAsync(Listener listener) {
        // Each call starts a fresh thread and hands LoadTask this processor, a Handler on the main
        // looper and the listener.
        Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new LoadTask(this, handler, listener));

        thread.start();
    }

    @Override
    public ImageCache createCache(CacheRequest request) {
        ImageCache cache;
        // Every call creates a new cache for the held context; the request argument does not
        // affect the choice.
        switch (this.sizeMode) {
            case 7:
                cache = new SizedImageCache(this.context, 1);

                break;
            case 6:
                cache = new SizedImageCache(this.context, 0);

                break;
            default:
                cache = new SizedImageCache(this.context, 2);

                break;
        }

        return cache;
    }
}

/*
 * Serves many unrelated callback and helper roles from one class, picked by the kind number fixed
 * at construction: most methods switch on kind and cast the two untyped slots, target and owner,
 * to whatever that kind stored there. The response callbacks drive a version check, a gift list,
 * web view reloads and a shop list. The observer methods pass success, error, subscription and
 * completion on to a wrapped observer, sometimes after running a consumer. Other methods serve as
 * Glide helpers (stale-aware fetch callbacks, a bitmap encoder, decode hooks, a cached key hasher,
 * a write-lock releaser and a grouped linked map with get, put and evict), lock a file, read and
 * write an installation record as JSON, or set card padding. Callers must build each instance with
 * the constructor and kind that match the methods they later call, because the casts inside those
 * methods depend on it.
 */
package app.dispatch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardViewPadding;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;

import gcm.GcmRegistrar;

import net.velnebex.passport.android.NotificationActivity;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.other.LoginFragment;
import net.velnebex.passport.android.fragment.web.MultipleChoiceProductWebFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchMapFragment;

import org.json.JSONException;
import org.json.JSONObject;

import p0.SourceDataGenerator;

public final class DispatchCallback implements LoadCallback, ResponseHandler, b3.SingleObserver, b3.CompletableObserver, b3.MaybeObserver, LoginListener, DataFetcher.DataCallback, ResourceEncoder, Downsampler.DecodeCallbacks {
    /**
     * Selects the branch in the switch-based methods and never changes after construction.
     */
    public final int kind;
    /**
     * Untyped slot whose type depends on kind: for example a listener, observer, load request,
     * file channel, cache, list head or lock map; getPersistedFile fills it with the file on first
     * use.
     */
    public Object target;
    /**
     * Second untyped slot, read through casts that depend on kind, such as the fragment, activity,
     * generator, file lock, pool or key-to-entry map.
     */
    public Object owner;

    /**
     * The trailing boolean is not stored; target and owner are taken in the opposite order from
     * the next constructor, which acquireFileLock relies on to put the channel in target and the
     * lock in owner.
     */
    public DispatchCallback(int kind, Object target, Object owner, boolean ignored) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    public DispatchCallback(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Puts the single object in owner and leaves target null, which is the state getPersistedFile
     * expects before it builds the file.
     */
    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.owner = target;
    }

    /**
     * Keeps only the fragment, as owner, and the URL string, as target; kinds 9 and 10 later save
     * that string under last_date_auto_login.
     */
    public DispatchCallback(MujiBaseFragment fragment, LoginUrlRequest request, String waitingUrl, int kind) {
        this.kind = kind;
        this.owner = fragment;
        this.target = waitingUrl;
    }

    /**
     * Builds state for each kind: 18 gets a key-to-lock map and a lock pool for releaseWriteLock,
     * 19 gets a cache sized 1000 and a pool of 10 for hashKey, 22 leaves both slots null, and any
     * other kind gets a head entry with a null key and a key-to-entry map for get, put and evict.
     */
    public DispatchCallback(int kind) {
        this.kind = kind;
        switch (kind) {
            case 18:
                this.target = new HashMap();
                this.owner = new A0.WriteLockPool(1);
                break;
            case 19:
                this.target = new J0.LruCache(1000L);
                this.owner = K0.FactoryPools.threadSafePool(10, new g2.PooledObjectFactory(15));
                break;
            case 22:
                break;
            default:
                this.target = new q0.LinkedEntry(null);
                this.owner = new HashMap();
                break;
        }
    }

    /**
     * Handles a parsed response by kind: 0 checks the installed version against a required one, 1
     * parses gifts, 9 and 10 load a URL taken from the payload, and every other kind rebuilds the
     * nearby shop list.
     */
    @Override
    public void onSuccess(JSONObject payload) {
        switch (this.kind) {
            case 0: {
                MasterList activity = (MasterList) this.owner;
                String minVersion = activity.getRequiredVersion();
                // Stays false when no required version is set or the package lookup throws, so
                // both of those cases end in onFailure.
                boolean shouldStop = false;
                if (!TextUtils.isEmpty(minVersion)) {
                    try {
                        PackageInfo pi = activity.context.getPackageManager().getPackageInfo(activity.context.getPackageName(), PackageManager.GET_META_DATA);
                        // Both version strings are split on dots, so "2.10.1" becomes ["2", "10",
                        // "1"], and MasterList.compareVersions decides the result from those
                        // parts.
                        String[] thisParts = pi.versionName.split("\\.");
                        String[] minParts = minVersion.split("\\.");
                        shouldStop = MasterList.compareVersions(thisParts, minParts);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppUtils.logException(e);
                    }
                }

                LoginListener listener = (LoginListener) this.target;
                if (shouldStop) {
                    // The application-wide flag is set before the listener runs, so the listener
                    // already sees the new value.
                    MujiApplication.instance.lifecycleRegistered = true;
                    listener.onPassed();
                } else {
                    MujiApplication.instance.lifecycleRegistered = false;
                    listener.onFailure();
                }
                return;
            }
            case 1:
                GiftLoader tw = (GiftLoader) this.owner;
                // With no listener attached the payload is not parsed at all.
                if (tw.listener != null) {
                    ArrayList data = GiftLoader.parseGifts(payload);
                    tw.listener.onGiftsLoaded(data);
                }
                return;
            case 9:
                AppUtils.logCaller();
                LoginFragment frag9 = (LoginFragment) this.owner;
                LoginFragment.accessWebView(frag9).loadUrl(LoginUrlRequest.parseLoginUrl(payload));
                GcmRegistrar.putString(MujiApplication.appContext, "last_date_auto_login", (String) this.target);
                return;
            case 10:
                AppUtils.logCaller();
                MultipleChoiceProductWebFragment frag10 = (MultipleChoiceProductWebFragment) this.owner;
                MultipleChoiceProductWebFragment.getWebViewOf(frag10).loadUrl(LoginUrlRequest.parseLoginUrl(payload));
                GcmRegistrar.putString(MujiApplication.appContext, "last_date_auto_login", (String) this.target);
                return;
            default:
                AppUtils.logCaller();
                // Stops the loader before reading its items, stores them on the fragment, then
                // reads the stored list back to pass on as nearby shop data.
                ShopLoader tt17 = (ShopLoader) this.target;
                tt17.stop();
                ArrayList shopList = tt17.loadItems();
                ShopSearchMapFragment mf = (ShopSearchMapFragment) this.owner;
                ShopSearchMapFragment.setNearbyShopList(mf, shopList);
                ShopSearchMapFragment.setNearShopData(mf,
                        ShopSearchMapFragment.getNearbyShopList(mf));
                return;
        }
    }

    /**
     * Kinds 2, 6, 7 and 13 pass the value straight on, kind 2 to the observer in owner and the
     * rest to the observer in target; any other kind runs owner's consumer first.
     */
    @Override
    public void onSuccess(Object o) {
        switch (this.kind) {
            case 2: {
                ((b3.SingleObserver) this.owner).onSuccess(o);
                return;
            }
            case 6: {
                ((b3.MaybeObserver) this.target).onSuccess(o);
                return;
            }
            case 7: {
                ((b3.MaybeObserver) this.target).onSuccess(o);
                return;
            }
            case 13: {
                ((b3.SingleObserver) this.target).onSuccess(o);
                return;
            }
            default: {
                b3.SingleObserver observer = (b3.SingleObserver) this.target;

                // The consumer runs first. If it throws, the observer gets only onError(), never
                // onSuccess.
                try {
                    ((f3.Consumer) ((o3.ConsumerHolder) this.owner).consumer).accept(o);
                } catch (Throwable firstError) {
                    d0.Exceptions.throwIfFatal(firstError);
                    observer.onError(firstError);
                    return;
                }

                observer.onSuccess(o);
                return;
            }
        }
    }

    /**
     * Takes the bitmap out of a BitmapDrawable resource, wraps it with the pool held in target,
     * and lets the BitmapEncoder in owner write it; any other drawable type fails the cast.
     */
    @Override
    public boolean encode(Object o, File file, Options options) {
        Resource resource = (Resource) o;
        Bitmap bitmap = ((BitmapDrawable) resource.get()).getBitmap();
        BitmapResource bitmapResource = new BitmapResource(bitmap, (BitmapPool) this.target);
        return ((BitmapEncoder) this.owner).encode(bitmapResource, file, options);
    }

    /**
     * Acts only when the generator's current loadData is this exact request; a result that arrives
     * after the generator moved on to another request, or cleared it, is dropped here.
     */
    @Override
    public void onDataReady(Object value) {
        SourceDataGenerator generator = (SourceDataGenerator) this.owner;
        ModelLoader.LoadData request = (ModelLoader.LoadData) this.target;
        ModelLoader.LoadData current = generator.loadData;
        if (current == null || current != request) {
            return;
        }
        DiskCacheStrategy diskCacheStrategy = generator.helper.diskCacheStrategy;
        // The value is kept and reschedule() is called only for a non-null value that passes the
        // check; anything else, null included, goes through onDataFetcherReady() together with the
        // key and fetcher.
        if (value != null && diskCacheStrategy.isDataCacheable(request.fetcher.getDataSource())) {
            // The value is left on the generator so the rescheduled run can pick it up.
            generator.dataToCache = value;
            generator.callback.reschedule();
        } else {
            Key key = request.sourceKey;
            DataFetcher fetcher = request.fetcher;
            DataSource dataSource = fetcher.getDataSource();
            p0.SourceCacheKey originalKey = generator.originalKey;
            generator.callback.onDataFetcherReady(key, value, fetcher, dataSource, originalKey);
        }
    }

    /**
     * Kind 1 falls back to the list held in target, kind 9 reloads the login fragment's URL
     * together with its headers, and any other kind reloads the product fragment's URL without
     * headers.
     */
    @Override
    public void onFailed(String errorInfo) {
        switch (this.kind) {
            case 1: {
                GiftLoader tw = (GiftLoader) this.owner;
                if (tw.listener != null) {
                    ArrayList unread = (ArrayList) this.target;
                    // On failure, a non-empty list from target is still delivered; an empty one
                    // falls back to onLoadFailed.
                    if (!unread.isEmpty()) {
                        tw.listener.onGiftsLoaded(unread);
                    } else {
                        tw.listener.onLoadFailed();
                    }
                }
                return;
            }
            case 9: {
                AppUtils.logCaller();
                LoginFragment vm9 = (LoginFragment) this.owner;
                LoginFragment.accessUrl(vm9);
                AppUtils.logCaller();
                LoginFragment.accessWebView(vm9).loadUrl(LoginFragment.accessUrl(vm9), LoginFragment.accessHeader(vm9));
                return;
            }
            default: {
                AppUtils.logCaller();
                MultipleChoiceProductWebFragment vm12 = (MultipleChoiceProductWebFragment) this.owner;
                MultipleChoiceProductWebFragment.getWebViewOf(vm12).loadUrl(MultipleChoiceProductWebFragment.getUrlOf(vm12));
                return;
            }
        }
    }

    /**
     * The code i is not read. Kinds 9 and the default do the same as in onFailed, but kind 1 hands
     * over target's list even when it is empty.
     */
    @Override
    public void onSuccessWithErrorCode(int i) {
        switch (this.kind) {
            case 1: {
                GiftListener listener = ((GiftLoader) this.owner).listener;
                if (listener != null) {
                    ArrayList data = (ArrayList) this.target;
                    listener.onGiftsLoaded(data);
                }
                return;
            }
            case 9: {
                AppUtils.logCaller();
                LoginFragment vm9 = (LoginFragment) this.owner;
                LoginFragment.accessUrl(vm9);
                AppUtils.logCaller();
                LoginFragment.accessWebView(vm9).loadUrl(LoginFragment.accessUrl(vm9), LoginFragment.accessHeader(vm9));
                return;
            }
            default: {
                AppUtils.logCaller();
                MultipleChoiceProductWebFragment vm12 = (MultipleChoiceProductWebFragment) this.owner;
                MultipleChoiceProductWebFragment.getWebViewOf(vm12).loadUrl(MultipleChoiceProductWebFragment.getUrlOf(vm12));
                return;
            }
        }
    }

    /**
     * Kind 2 replaces the disposable held in target, kinds 6 and 7 set it once on the holder in
     * owner, and kinds 4, 13 and any other kind forward it to the observer in target.
     */
    @Override
    public void onSubscribe(d3.Disposable disposable) {
        switch (this.kind) {
            case 2: {
                g3.DisposableHelper.replace((m3.i_2) this.target, disposable);
                return;
            }
            case 4: {
                ((b3.CompletableObserver) this.target).onSubscribe(disposable);
                return;
            }
            case 6: {
                m3.q_2 clear = (m3.q_2) this.owner;
                g3.DisposableHelper.setOnce(clear, disposable);
                return;
            }
            case 7: {
                m3.i_2 clear = (m3.i_2) this.owner;
                g3.DisposableHelper.setOnce(clear, disposable);
                return;
            }
            case 13: {
                ((b3.SingleObserver) this.target).onSubscribe(disposable);
                return;
            }
            default:
                ((b3.SingleObserver) this.target).onSubscribe(disposable);
        }
    }

    /**
     * Kind 2 sends the error to the observer in owner; kinds 6, 7 and any other kind not listed
     * send it to target; kinds 4 and 13 handle it specially below.
     */
    @Override
    public void onError(Throwable th) {
        switch (this.kind) {
            case 2: {
                ((b3.SingleObserver) this.owner).onError(th);
                return;
            }
            case 4: {
                b3.CompletableObserver observer = (b3.CompletableObserver) this.target;

                // A null owner makes getClass throw, and the observer then receives e3.CompositeException
                // carrying both errors. Otherwise the incoming error ends as onComplete.
                try {
                    ((k3.b_2) this.owner).getClass();
                } catch (Throwable firstError) {
                    d0.Exceptions.throwIfFatal(firstError);
                    observer.onError(new e3.CompositeException(th, firstError));
                    return;
                }

                observer.onComplete();
                return;
            }
            case 6: {
                ((b3.MaybeObserver) this.target).onError(th);
                return;
            }
            case 7: {
                ((b3.MaybeObserver) this.target).onError(th);
                return;
            }
            case 13: {
                try {
                    Object onError = ((o3.ConsumerHolder) this.owner).consumer;
                    ((f3.Consumer) onError).accept(th);
                } catch (Throwable firstError) {
                    d0.Exceptions.throwIfFatal(firstError);
                    // Either way the observer gets onError: the original error, or both errors
                    // combined when the consumer throws.
                    th = new e3.CompositeException(th, firstError);
                }

                ((b3.SingleObserver) this.target).onError(th);
                return;
            }
            default:
                ((b3.SingleObserver) this.target).onError(th);
        }
    }

    /**
     * Kind 4 completes the CompletableObserver in target; every other kind completes a
     * MaybeObserver in target.
     */
    @Override
    public void onComplete() {
        switch (this.kind) {
            case 4: {
                ((b3.CompletableObserver) this.target).onComplete();
                return;
            }
            case 6: {
                ((b3.MaybeObserver) this.target).onComplete();
                return;
            }
            default:
                ((b3.MaybeObserver) this.target).onComplete();
        }
    }

    /**
     * Kind 0 reports failure only when a listener is set; any other kind stops the shop loader and
     * shows an API error dialog with a fixed string resource.
     */
    @Override
    public void onLoaded(ServerListLoader loader) {
        switch (this.kind) {
            case 0: {
                LoginListener listener = (LoginListener) this.target;
                if (listener != null) {
                    listener.onFailure();
                }
                return;
            }
            default: {
                AppUtils.logCaller();
                ((ShopLoader) this.target).stop();
                ShopSearchMapFragment mf = (ShopSearchMapFragment) this.owner;
                ShopSearchMapFragment.showApiErrorDialog(mf, mf.getString(2131820903));
                return;
            }
        }
    }

    /**
     * Matches onLoaded, except that kind 0 calls the listener without checking it for null.
     */
    @Override
    public void onCancel() {
        switch (this.kind) {
            case 0: {
                ((LoginListener) this.target).onFailure();
                return;
            }
            default: {
                AppUtils.logCaller();
                ((ShopLoader) this.target).stop();
                ShopSearchMapFragment mf = (ShopSearchMapFragment) this.owner;
                ShopSearchMapFragment.showApiErrorDialog(mf, mf.getString(2131820903));
                return;
            }
        }
    }

    /**
     * Reports the failure with the generator's originalKey, the exception and the request's
     * fetcher and data source; unlike onDataReady, no sourceKey is passed.
     */
    @Override
    public void onLoadFailed(Exception e) {
        SourceDataGenerator generator = (SourceDataGenerator) this.owner;
        ModelLoader.LoadData request = (ModelLoader.LoadData) this.target;
        ModelLoader.LoadData current = generator.loadData;

        // Same staleness rule as onDataReady: only the current request reports its error.
        if (current != null && current == request) {
            p0.SourceCacheKey originalKey = generator.originalKey;
            DataFetcher dataFetcher = request.fetcher;
            DataSource dataSource = dataFetcher.getDataSource();
            generator.callback.onDataFetcherFailed(originalKey, e, dataFetcher, dataSource);
        }
    }

    /**
     * Resumes the stored task on the activity, exactly as onPassed does, so this outcome does not
     * change the action taken.
     */
    @Override
    public void onFailure() {
        NotificationActivity vm5 = (NotificationActivity) this.owner;
        ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) this.target;
        NotificationActivity.resumeTask(vm5, taskInfo);
    }

    /**
     * Same action as onFailure: the stored task is resumed either way.
     */
    @Override
    public void onPassed() {
        NotificationActivity vm5 = (NotificationActivity) this.owner;
        ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) this.target;
        NotificationActivity.resumeTask(vm5, taskInfo);
    }

    /**
     * Always TRANSFORMED, so Glide treats the written data as the transformed resource.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.TRANSFORMED;
    }

    /**
     * When the wrapped stream in owner recorded an IOException, the decoded bitmap, if any, goes
     * back to the pool and the exception is thrown, so no bitmap from a failed read is handed on.
     */
    @Override
    public void onDecodeComplete(BitmapPool pool, Bitmap bitmap) throws IOException {
        IOException err = ((J0.ExceptionCatchingStream) this.owner).exception;
        if (err != null) {
            if (bitmap != null) {
                pool.put(bitmap);
            }
            throw err;
        }
    }

    @Override
    public void onObtainBounds() {
        // Holds the stream's own lock while copying the current buffer length into markLimit.
        w0.StreamBuffer stream = (w0.StreamBuffer) this.target;
        synchronized (stream) {
            byte[] bitmapBytes = stream.buffer;
            stream.markLimit = bitmapBytes.length;
        }
    }

    /**
     * Returns the hex digest string for key, reading it from the cache in target first. On a miss,
     * the key writes itself into a pooled MessageDigest and each digest byte becomes two hex
     * characters. The cache lock is not held while hashing, so two threads may compute the same
     * key; both then store the same string.
     */
    public String hashKey(Key key) {
        String cached;
        synchronized (((J0.LruCache) this.target)) {
            cached = (String) ((J0.LruCache) this.target).get(key);
        }

        if (cached == null) {
            r0.PoolableDigestContainer digester = (r0.PoolableDigestContainer) ((b2.Pool) this.owner).acquire();

            try {
                key.updateDiskCacheKey(digester.messageDigest);

                byte[] digestByte = digester.messageDigest.digest();
                // SHA_256_CHARS is one shared buffer written in place, so filling it and copying
                // it into a String both happen inside its lock; a 32-byte digest, for example,
                // fills 64 characters.
                char[] hexChars = J0.HexChars.SHA_256_CHARS;
                synchronized (J0.HexChars.SHA_256_CHARS) {
                    for (int index = 0; index < digestByte.length; ++index) {
                        // For example, byte -1 becomes value 255, and its high and low nibbles (15
                        // and 15) index DIGITS for positions index*2 and index*2+1.
                        int value = digestByte[index] & 255;
                        int position = index * 2;
                        char[] hexDigits = J0.HexChars.DIGITS;

                        hexChars[position] = hexDigits[value >>> 4];
                        hexChars[position + 1] = hexDigits[value & 15];
                    }

                    cached = new String(hexChars);
                }
            } finally {
                ((b2.Pool) this.owner).release(digester);
            }
        }

        // Runs for cache hits too, putting the same string back under the same key.
        synchronized (((J0.LruCache) this.target)) {
            ((J0.LruCache) this.target).put(key, cached);
            return cached;
        }
    }

    /**
     * Opens or creates generatefid.lock in the app's files directory and waits for an exclusive
     * lock on it. On success it returns a kind 3 instance holding the channel in target and the
     * lock in owner, for releaseLock to undo. On any failure it returns null.
     */
    public static DispatchCallback acquireFileLock(Context context) {
        FileChannel channel = null;
        FileLock lock = null;

        try {
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
            lock = channel.lock();
            return new DispatchCallback(3, channel, lock, false);
        } catch (IOException | Error | OverlappingFileLockException ioe) {
        }

        // Reached only after an exception; whatever was obtained is undone, the lock first and
        // then the channel.
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException closeOnError1) {
            }
        }

        if (channel != null) {
            try {
                channel.close();
            } catch (IOException closeOnError2) {
            }
        }

        return null;
    }

    /**
     * Undoes acquireFileLock: the lock in owner is released before its channel in target is
     * closed.
     */
    public void releaseLock() {
        try {
            ((FileLock) owner).release();
            ((FileChannel) target).close();
        } catch (IOException e) {
        }
    }

    /**
     * Lowers the holder count of the write lock for safeKey. When the count reaches zero, the
     * entry leaves target's map and goes into owner's pool if that pool holds fewer than 10. The
     * map and the count change under this instance's lock.
     */
    public void releaseWriteLock(String safeKey) {
        r0.DiskCacheWriteLock writeLock;
        synchronized (this) {
            Object lock = ((HashMap) this.target).get(safeKey);
            // A key that has no entry in the map is rejected here, before the count is read.
            AppUtils.checkNotNullMessage(lock, "Argument must not be null");
            writeLock = (r0.DiskCacheWriteLock) lock;
            int interestedThreads = writeLock.interestedThreads;
            // A count below 1 means there is no holder left to release.
            if (interestedThreads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey
                        + ", interestedThreads: " + writeLock.interestedThreads);
            }
            writeLock.interestedThreads = interestedThreads - 1;
            if (writeLock.interestedThreads == 0) {
                r0.DiskCacheWriteLock removed = (r0.DiskCacheWriteLock) ((HashMap) this.target).remove(safeKey);
                // Makes sure the entry removed from the map is the same lock that was read above.
                if (!removed.equals(writeLock)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + writeLock
                            + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                }
                // keep at most 10 unused locks for reuse
                A0.WriteLockPool lockPool = (A0.WriteLockPool) this.owner;
                synchronized (lockPool.locks) {
                    if (lockPool.locks.size() < 10) {
                        lockPool.locks.offer(removed);
                    }
                }
            }
        }
        // The actual unlock happens after this instance's monitor is released, so that monitor
        // only covers the bookkeeping.
        writeLock.lock.unlock();
    }

    /**
     * A key seen before has offer() called on the lookup key. The entry then moves next to the head
     * so evict reaches it last.
     */
    public Object get(q0.PoolableKey key) {
        HashMap data = (HashMap) this.owner;
        q0.LinkedEntry entry = (q0.LinkedEntry) data.get(key);
        if (entry == null) {
            entry = new q0.LinkedEntry(key);
            data.put(key, entry);
        } else {
            key.offer();
        }

        // unlink the entry and move it right after the head
        q0.LinkedEntry previous = entry.prev;
        previous.next = entry.next;
        entry.next.prev = previous;
        q0.LinkedEntry head = (q0.LinkedEntry) this.target;
        entry.prev = head;
        entry.next = head.next;
        entry.next.prev = entry;
        entry.prev.next = entry;

        // Pops the value added last for this key, or returns null when none is left; an entry
        // emptied this way stays linked until evict reaches it.
        ArrayList list = entry.values;
        int size = list != null ? list.size() : 0;
        Object removed;
        if (size > 0) {
            removed = entry.values.remove(size - 1);
        } else {
            removed = null;
        }
        return removed;
    }

    /**
     * Appends value to the key's list; an existing key keeps its position, since put does not move
     * entries.
     */
    public void put(q0.PoolableKey key, Object value) {
        HashMap data = (HashMap) this.owner;
        q0.LinkedEntry entry = (q0.LinkedEntry) data.get(key);
        // New keys from put go to the tail next to head.prev, which is where evict starts.
        if (entry == null) {
            entry = new q0.LinkedEntry(key);
            entry.prev = entry;
            // link the new entry right before the head, at the tail
            q0.LinkedEntry head = (q0.LinkedEntry) this.target;
            // A new entry is linked just before the head, which is where evict starts looking.
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            data.put(key, entry);
        } else {
            key.offer();
        }

        if (entry.values == null) {
            entry.values = new ArrayList();
        }

        entry.values.add(value);
    }

    /**
     * Reads the whole persisted file in 16384-byte chunks and parses it. A missing file, a read
     * error or bad JSON all give an empty object, so every field takes its default: null strings,
     * zero times and ATTEMPT_MIGRATION as the status.
     */
    public l2.PersistedInstallationEntry readPersistedInstallation() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        JSONObject json;

        try (FileInputStream stream = new FileInputStream(this.getPersistedFile())) {
            while (true) {
                int read = stream.read(buffer, 0, buffer.length);
                if (read < 0) {
                    json = new JSONObject(output.toString());
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException | JSONException ex) {
            json = new JSONObject();
        }

        String value = json.optString("Fid", null);

        l2.RegistrationStatus defaultStatus = l2.RegistrationStatus.ATTEMPT_MIGRATION;
        int intValue = json.optInt("Status", defaultStatus.ordinal());

        String s = json.optString("AuthToken", null);
        String s2 = json.optString("RefreshToken", null);
        long optLong = json.optLong("TokenCreationEpochInSecs", 0L);
        long optLong2 = json.optLong("ExpiresInSecs", 0L);
        String s3 = json.optString("FisError", null);
        int h = l2.PersistedInstallationEntry.h;

        W0.InstallationEntryBuilder s4 = new W0.InstallationEntryBuilder();
        s4.tokenCreationEpochInSecs = 0L;
        s4.setRegistrationStatus(defaultStatus);
        s4.expiresInSecs = 0L;
        s4.firebaseInstallationId = value;
        // The stored ordinal selects the status, so 0 picks the first RegistrationStatus constant;
        // an ordinal outside values() throws here.
        l2.RegistrationStatus status = l2.RegistrationStatus.values()[intValue];
        s4.setRegistrationStatus(status);
        s4.authToken = s;
        s4.refreshToken = s2;
        s4.tokenCreationEpochInSecs = optLong;
        s4.expiresInSecs = optLong2;
        s4.fisError = s3;
        return s4.build();
    }

    public File getPersistedFile() {
        // Created once under this lock; the name carries owner.getPersistenceKey(), so each such
        // value gets its own file.
        if ((File)this.target == null) {
            // The second null check runs under the lock, so two threads that both saw null do not
            // each build the path.
            synchronized (this) {
                if ((File)this.target == null) {
                    G1.AppInstance installer = (G1.AppInstance) this.owner;
                    installer.checkNotDeleted();
                    this.target = new File(installer.context.getFilesDir(), "PersistedInstallation." + ((G1.AppInstance) this.owner).getPersistenceKey() + ".json");
                }
            }
        }

        return (File)this.target;
    }

    /**
     * Writes the entry as JSON to a temp file in the files directory, then renames that file onto
     * the persisted path, so the file is replaced by a rename rather than written in place.
     */
    public void writePersistedInstallation(l2.PersistedInstallationEntry installationEntry) {
        try {
            JSONObject json = new JSONObject();
            // Key names must match readPersistedInstallation.
            json.put("Fid", installationEntry.firebaseInstallationId);
            json.put("Status", installationEntry.registrationStatus.ordinal());
            json.put("AuthToken", installationEntry.authToken);
            json.put("RefreshToken", installationEntry.refreshToken);
            json.put("TokenCreationEpochInSecs", installationEntry.tokenCreationEpochInSecs);
            json.put("ExpiresInSecs", installationEntry.expiresInSecs);
            json.put("FisError", installationEntry.fisError);

            G1.AppInstance supportObj = (G1.AppInstance)owner;
            supportObj.checkNotDeleted();

            File tmpFile = File.createTempFile("PersistedInstallation", "tmp", supportObj.context.getFilesDir());
            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                fos.write(json.toString().getBytes("UTF-8"));
            } catch (IOException writeError) {
                // A failed write deletes the temp file before the error is thrown on.
                tmpFile.delete();
                throw writeError;
            }

            // getPersistedFile builds the target path here if it was not built before.
            boolean renameResult = tmpFile.renameTo(getPersistedFile());
            if (!renameResult) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException ex) {

        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 17:
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                q0.LinkedEntry head = (q0.LinkedEntry) this.target;
                q0.LinkedEntry p = head.next;
                boolean hadAnySuccess = false;

                // Walks from head.next around to head, e.g. "GroupedLinkedMap( {k1:2}, {k2:0} )";
                // the last ", " is trimmed.
                while (!p.equals(head)) {
                    hadAnySuccess = true;
                    sb.append('{');
                    sb.append(p.key);
                    sb.append(':');
                    ArrayList b = p.values;
                    sb.append(b != null ? b.size() : 0);
                    sb.append("}, ");
                    p = p.next;
                }

                if (hadAnySuccess) {
                    // Trims the trailing ", " only when at least one entry was written, so an
                    // empty map prints "GroupedLinkedMap(  )".
                    sb.delete(sb.length() - 2, sb.length());
                }

                sb.append(" )");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Walks from the tail (head.prev) toward the head and returns the value added last to the
     * first entry that still holds one. Empty entries met along the way are unlinked, removed from
     * the map, and have their keys offered back.
     */
    public Object evict() {
        q0.LinkedEntry target = (q0.LinkedEntry) this.target;
        q0.LinkedEntry last = target.prev;
        while (!last.equals(target)) {
            Object removed = null;
            ArrayList list = last.values;
            int size = list != null ? list.size() : 0;
            if (size > 0) {
                removed = last.values.remove(size - 1);
            }

            if (removed != null) {
                return removed;
            }

            // the entry is empty: unlink it and drop its key
            q0.LinkedEntry previous = last.prev;
            previous.next = last.next;
            last.next.prev = previous;
            HashMap data = (HashMap) this.owner;
            q0.PoolableKey key = last.key;
            data.remove(key);
            key.offer();
            // last.prev still points at the previous entry, since only the neighbours were
            // relinked.
            last = last.prev;
        }

        // Reached when the list was empty or every entry in it was empty.
        return null;
    }

    /**
     * Stores the insets as the card's shadow bounds, then sets the raw padding to each inset plus
     * the matching content padding; for example, a left inset of 4 with a content padding of 8
     * gives 12.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        CardView cardView = ((CardView) this.owner);
        CardViewPadding.shadowBounds(cardView).set(left, top, right, bottom);
        Rect contentPadding = CardViewPadding.contentPadding(cardView);
        CardViewPadding.setRawPadding(cardView, left + contentPadding.left, top + contentPadding.top, right + contentPadding.right, bottom + contentPadding.bottom);
    }
}

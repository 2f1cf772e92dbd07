package app.support2;

import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * Looks up the advertising id off the main thread and reports to the listener on the handler's
 * thread: onResult(id, limit ad tracking) when the lookup works, onComplete() when it fails.
 */
public final class LoadTask implements Runnable {
    public final ImageProcessor processor;
    public final Handler handler;
    public final Listener listener;

    public LoadTask(ImageProcessor processor, Handler handler, Listener listener) {
        this.processor = processor;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(processor.context);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(info.getId(), info.isLimitAdTrackingEnabled());
                }
            });
        } catch (Exception e) {
            AppUtils.logException(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });
        }
    }
}

/*
 * Receives background and foreground changes from the Play services BackgroundDetector. While
 * holding AppInstance.LOCK it walks a snapshot of all AppInstances and visits the background
 * callbacks of those with autoManageResources set. On a return to the foreground it registers each
 * callback owner's heartbeat controller.
 */
package app.support;

import app.heartbeat.HeartbeatController;

import com.google.android.gms.common.api.internal.BackgroundDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundStateListener implements BackgroundDetector.BackgroundStateChangeListener {
    public static final AtomicReference cachedRef = new AtomicReference();

    @Override
    public final void onBackgroundStateChanged(boolean inBackground) {
        Object lock = AppInstance.LOCK;
        synchronized (lock) {
            // The values are copied into a new list, so the loop walks a snapshot rather than the
            // live map.
            Iterator it = new ArrayList(AppInstance.INSTANCES.values()).iterator();
            while (it.hasNext()) {
                AppInstance instance = (AppInstance) it.next();
                // Instances with autoManageResources off are skipped completely.
                if (instance.autoManageResources.get()) {
                    for (BackgroundCallback callback : instance.backgroundCallbacks) {
                        AppInstance owner = callback.owner;
                        if (inBackground) {
                            owner.getClass();
                        } else {
                            ((HeartbeatController) owner.heartbeatController.get()).register();
                        }
                    }
                }
            }
        }
    }
}

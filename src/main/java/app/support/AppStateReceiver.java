/*
 * Listens for a broadcast and, while holding AppInstance.LOCK, calls initializeAll on every
 * AppInstance in AppInstance.INSTANCES, then unregisters itself from the context it was built
 * with.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class AppStateReceiver extends BroadcastReceiver {
    public static final AtomicReference instanceRef = new AtomicReference();

    public final Context appContext;

    public AppStateReceiver(Context context) {
        this.appContext = context;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Object lock = AppInstance.LOCK;
        synchronized (lock) {
            for (AppInstance instance : (Iterable<AppInstance>) AppInstance.INSTANCES.values()) {
                instance.initializeAll();
            }
        }
        // Unregistering after the loop means a registration handles one broadcast; further work
        // needs a new registration.
        this.appContext.unregisterReceiver(this);
    }
}

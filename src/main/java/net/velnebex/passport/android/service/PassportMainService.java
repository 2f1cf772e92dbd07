package net.velnebex.passport.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while MainActivity exists. It does no work: SchemeActivity takes a running instance as the
 * sign that the app has been initialised.
 */
public class PassportMainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}

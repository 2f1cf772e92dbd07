package app.support2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.velnebex.passport.android.common.MujiApplication;

/**
 * Counts the started activities of the app in MujiApplication.activityCount, so that an activity
 * can tell in onStart (before super.onStart) whether the app comes from the background (count 0).
 */
public final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
    public final MujiApplication application;

    public ActivityCounter(MujiApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        application.activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (application.activityCount > 0) {
            application.activityCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Registered as activity lifecycle callbacks, but every callback method is empty, so it reacts to
 * no lifecycle event itself. Its only state is activityToken.
 */
package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches an activity while it is being recreated; activityToken holds the token of the activity
 * that started.
 */
public class RecreationLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts null, and no method of this class reads or writes it, so any value comes from code
     * holding the instance.
     */
    public Object activityToken;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Handles a launch from a notification by checking the top running task. When this activity is
 * alone there and has no intent or was launched from history, the splash screen starts; otherwise
 * MasterList loads with a DispatchCallback that holds this activity and the task snapshot. The
 * static resumeTask takes an activity and a snapshot, opens MainActivity or the task's base
 * activity with the target extra, and finishes the activity.
 */
package net.velnebex.passport.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.dispatch.DispatchCallback;
import app.dispatch.MasterList;

public class NotificationActivity extends Activity {
    public static void resumeTask(NotificationActivity activity, ActivityManager.RunningTaskInfo runningTaskInfo) {
        activity.getClass();

        if (runningTaskInfo.numActivities == 1) {
            // When this is the task's only activity, the main screen starts only if
            // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is clear.
            if (activity.getIntent() != null && (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                Intent mainIntent = new Intent(activity, MainActivity.class);

                // The target extra, when present, is forwarded unchanged to the next screen.
                if (activity.getIntent().hasExtra("target")) {
                    mainIntent.putExtra("target", activity.getIntent().getStringExtra("target"));
                }

                activity.startActivity(mainIntent);
            }
        } else {
            // Otherwise the task's base activity is relaunched with FLAG_ACTIVITY_CLEAR_TOP.
            Intent baseIntent = new Intent("android.intent.action.VIEW");

            baseIntent.setComponent(runningTaskInfo.baseActivity);
            baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (activity.getIntent().hasExtra("target")) {
                baseIntent.putExtra("target", activity.getIntent().getStringExtra("target"));
            }

            activity.startActivity(baseIntent);
        }

        // The activity finishes in every case, including when nothing was started.
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the most recent, and its first entry is
        // used.
        final ActivityManager.RunningTaskInfo runningTaskInfo =  activityManager.getRunningTasks(1).get(0);


        // Alone in its task and either without an intent or with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        // set, the app starts from the splash screen instead.
        if (runningTaskInfo.numActivities == 1 && (getIntent() == null || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        Context appContext = getApplicationContext();

        MasterList masterList = new MasterList(appContext, new DispatchCallback(this, 8, runningTaskInfo));
        masterList.load();
    }
}

package net.velnebex.passport.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Restarts the app after a language change. It runs in its own process (":restart"): it ends the
 * main process whose id comes in the extra "RestartActivity.main_pid", starts the app again from
 * SplashActivity and then ends its own process.
 */
public class RestartActivity extends Activity {
    public static int restartCode = 0;

    private static final String EXTRA_MAIN_PID = "RestartActivity.main_pid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int mainPid = getIntent().getIntExtra(EXTRA_MAIN_PID, -1);
        if (mainPid != -1 && mainPid != Process.myPid()) {
            Process.killProcess(mainPid);
        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
        if (mainPid != Process.myPid()) {
            Process.killProcess(Process.myPid());
        }
    }
}

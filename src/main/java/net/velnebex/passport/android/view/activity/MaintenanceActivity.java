/*
 * Shows a single MaintenanceFragment, built from the GeneralItem passed under
 * "KEY_MAINTENANCE_ITEM", inside a container layout, and makes the back key close the whole task
 * instead of returning to an earlier screen.
 */
package net.velnebex.passport.android.view.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.velnebex.passport.android.BaseActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.view.fragment.maintenance.MaintenanceFragment;

public class MaintenanceActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * finishAffinity closes this activity and every activity below it in the same task that shares
     * its affinity, so back leaves the app's stack instead of revealing the screen behind.
     */
    @Override
    public final void onBackPressed() {
        finishAffinity();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_container_with_offset);
        // If the intent has no such extra, getParcelableExtra returns null and the fragment
        // factory receives that null.
        MaintenanceFragment newInstance = MaintenanceFragment.newInstance((GeneralItem) getIntent().getParcelableExtra("KEY_MAINTENANCE_ITEM"));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
        backStackRecord.add(R.id.container, newInstance, "MaintenanceFragment");
        backStackRecord.commit();
    }
}

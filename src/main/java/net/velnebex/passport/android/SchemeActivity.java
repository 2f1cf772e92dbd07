/*
 * Receives app-scheme links. onCreate sends users without a stored barcode number to the splash
 * screen, and otherwise loads a MasterList. routeScheme picks the target screen: the agreement
 * screen when the terms are outdated, the main screen when the main service is running, and the
 * splash screen otherwise. It passes link parameters as intent extras, and routeScheme always
 * finishes the activity.
 */
package net.velnebex.passport.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.dispatch.MasterList;

import io.grpc.okhttp.internal.MultiPurposeCallback;

import java.util.Iterator;

import net.velnebex.passport.android.service.PassportMainService;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class SchemeActivity extends Activity {
    /**
     * Created in onCreate only when a barcode number is stored. routeScheme reads it for the terms
     * check once the main service is found running.
     */
    public MasterList accountManager;

    /**
     * With no link data nothing is started and the activity just finishes.
     */
    public static void routeScheme(SchemeActivity activity) {
        Uri data = activity.getIntent().getData();
        if (data != null) {
            String host = data.getHost();
            // Relaunched from the recent apps list: start over from the splash screen.
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            activity.getApplicationContext();
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // A running main service means the app is already initialized.
            boolean isServiceRunning = false;
            // Integer.MAX_VALUE asks for every running service, so the scan covers the whole list;
            // the loop does not stop at the first match.
            Iterator<ActivityManager.RunningServiceInfo> i = manager.getRunningServices(Integer.MAX_VALUE).iterator();
            while (i.hasNext()) {
                ActivityManager.RunningServiceInfo service = i.next();
                if (PassportMainService.class.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                }
            }
            Intent intent;
            if (isServiceRunning) {
                // Outdated terms take priority over the link target: the agreement screen opens in
                // forced mode with the terms list, and the link extras below are attached to that
                // intent.
                if (activity.accountManager.isTermsOfUseOutdated()) {
                    intent = new Intent(activity, AgreementActivity.class);
                    intent.putExtra("forcedAgreement", true);
                    intent.putExtra("needsShowForcedAgreementDialog", true);
                    intent.putExtra("generalList", activity.accountManager.buildTermsList());
                } else {
                    intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and clears the
                    // screens above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else {
                intent = new Intent(activity, SplashActivity.class);
                // Without the service the app starts fresh, and the cleared task leaves the splash
                // screen as its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            if (!TextUtils.isEmpty(host)) {
                // Hosts match by suffix. For example, host "x.shopFollow" with shopCode=12 gives
                // scheme_shop_code=12 and a countryCode that may be null, while a shopFollow host
                // without shopCode falls through to the plain start at the end.
                if (host.endsWith("shopFollow") && !TextUtils.isEmpty(data.getQueryParameter("shopCode"))) {
                    String shopCode = data.getQueryParameter("shopCode");
                    String countryCode = data.getQueryParameter("countryCode");
                    AppUtils.logCaller();
                    AppUtils.logCaller();
                    intent.putExtra("scheme_shop_code", shopCode);
                    intent.putExtra("countryCode", countryCode);
                    activity.startActivity(intent);
                } else if (host.endsWith("productDetail") && !TextUtils.isEmpty(data.getQueryParameter("janCode"))) {
                    String janCode = data.getQueryParameter("janCode");
                    AppUtils.logCaller();
                    intent.putExtra("scheme_jan_code", janCode);
                    activity.startActivity(intent);
                } else if (host.endsWith("frommuji")) {
                    AppUtils.logCaller();
                    // These two extras carry an empty string as their value.
                    activity.startActivity(intent.putExtra("scheme_from_muji", ""));
                } else if (host.endsWith("user_setting")) {
                    AppUtils.logCaller();
                    activity.startActivity(intent.putExtra("scheme_user_setting", ""));
                } else {
                    AppUtils.logCaller();
                    activity.startActivity(intent);
                }
            } else {
                AppUtils.logCaller();
                activity.startActivity(intent);
            }
        }
        // Reached after every path except the history relaunch, including when the link data is
        // missing.
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first task returned is inspected; its numActivities is checked below for the
        // empty-barcode case.
        ActivityManager.RunningTaskInfo taskInfo = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String barcode = prefs.getString("barcodeNo", "");
        String str = "";
        if (barcode != null && !barcode.equals(str)) {
            str = barcode;
        }
        // With no barcode number stored, the splash screen starts only when that task holds a
        // single activity; otherwise this activity just closes.
        if (str.length() == 0) {
            if (taskInfo.numActivities == 1) {
                startActivity(new Intent(this, SplashActivity.class));
            }
            finish();
            return;
        }
        // The MasterList is given a MultiPurposeCallback built with 10 and this activity; onCreate
        // itself starts no routing.
        MasterList list = new MasterList(getApplicationContext(), new MultiPurposeCallback(10, this));
        this.accountManager = list;
        list.load();
    }
}

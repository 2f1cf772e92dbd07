/*
 * Handles the results of the agreement screen's network steps for an AgreementActivity; the type
 * given to the constructor decides which step an instance answers for. On success, type 0 lays out
 * the terms checklist and type 1 starts account registration, whose reply goes to the activity's
 * thirdCheckListener. Type 2 saves the returned barcode number and salt, then calls the repository
 * with fourthCheckListener, while type 3 and any other type save the terms version and move on to
 * the next screen. Failures hide the loading indicator and show either a reload dialog or an error
 * dialog. All state lives on the activity and in the default shared preferences.
 */
package net.velnebex.passport.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support2.AnalyticsTracker;
import app.support2.ImageProcessor;

import app.dispatch.AccountRepository;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;

import io.grpc.okhttp.internal.MultiPurposeCallback;

import java.util.ArrayList;

import app.messaging.CallDispatcher;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONObject;

import providers.MultiPurposeHandler;

import app.passport.callback.ResponseCallback;

import app.support.CommonUtils;

import app.ui.list.ItemListAdapter;

/**
 * An instance keeps one type for its whole life, and that type drives every callback method, so
 * one instance answers both the LoadCallback and the ResponseHandler calls for a single step.
 */
public final class AgreementCallback implements LoadCallback, ResponseHandler {
    /**
     * Selects the branch in each callback. In onCancel and onLoaded only 0 behaves differently,
     * and in onFailed and onSuccessWithErrorCode every value behaves the same.
     */
    public final int type;
    /**
     * Activity whose views, loaders, repository and listeners every branch reads or updates.
     */
    public final AgreementActivity activity;

    public AgreementCallback(AgreementActivity agreementActivity, int i) {
        this.type = i;
        this.activity = agreementActivity;
    }

    @Override
    public void onCancel() {
        AgreementActivity agreementActivity = this.activity;
        switch (this.type) {
            case 0:
                AppUtils.logCaller();
                AlertDialog.Builder builder = new AlertDialog.Builder(agreementActivity);
                // A ReloadClickListener built with 0 reloads the web view and the agreement loader
                // when tapped.
                builder.setTitle(R.string.title_error).setMessage(R.string.msg_loading_fail).setPositiveButton(R.string.reload, new ReloadClickListener(this, 0));
                // Not cancelable, so back or an outside tap cannot dismiss it and the reload
                // button is the only way to close it.
                builder.setCancelable(false);
                builder.show();
                int defaultIndex = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                return;
            case 1:
                AppUtils.logCaller();
                int defaultIndex2 = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                // Re-enabled so the user can tap agree again after closing the error dialog.
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
            default:
                AppUtils.logCaller();
                int defaultIndex3 = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
        }
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        AgreementActivity agreementActivity = this.activity;
        switch (this.type) {
            case 0:
                AppUtils.logCaller();
                AlertDialog.Builder builder = new AlertDialog.Builder(agreementActivity);
                builder.setTitle(R.string.title_error).setMessage(R.string.msg_loading_fail).setPositiveButton(R.string.reload, new ReloadClickListener(this, 1));
                builder.setCancelable(false);
                builder.show();
                int defaultIndex = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                return;
            case 1:
                AppUtils.logCaller();
                int defaultIndex2 = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
            default:
                AppUtils.logCaller();
                int defaultIndex3 = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
        }
    }

    @Override
    public void onFailed(String str) {
        AgreementActivity agreementActivity = this.activity;
        switch (this.type) {
            case 2:
                AppUtils.logCaller();
                int defaultIndex = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
            default:
                AppUtils.logCaller();
                int defaultIndex2 = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        String str;
        String str2;
        // Stays empty unless type 3 finds a stored barcode number; type 1 also uses it as the
        // empty fallback for its log line.
        String str3 = "";
        AgreementActivity agreementActivity = this.activity;
        switch (this.type) {
            case 0:
                AppUtils.logCaller();
                // Type 0 takes the terms list from agreementLoader. If the list, its passport item
                // or that item's checklist is null or empty, the agree button is enabled at once.
                GeneralList findTermsOfUse = agreementActivity.agreementLoader.findTermsOfUse();
                if (findTermsOfUse != null) {
                    GeneralItem mujiPassportItem = findTermsOfUse.getMujiPassportItem();
                    if (mujiPassportItem != null) {
                        ArrayList checkList = mujiPassportItem.getCheckList();
                        if (checkList == null || checkList.size() <= 0) {
                            AgreementActivity.enableAgreeButton(agreementActivity);
                        } else {
                            // With a non-empty checklist the button is not enabled here. Instead
                            // the adapter gets, as its presenter, a MultiPurposeCallback built
                            // with 9 and this instance.
                            agreementActivity.checkListAdapter.presenter = new MultiPurposeCallback(9, this);
                            // checkItems is static on ItemListAdapter, so the list is held by the
                            // class, not by this activity's adapter instance.
                            ItemListAdapter.checkItems = checkList;
                            RecyclerView recyclerView = agreementActivity.checkList;
                            // The layout manager is built with the context held by
                            // ImageProcessor.instance, not with the activity.
                            Context listContext = ImageProcessor.instance.context;
                            recyclerView.setLayoutManager(new LinearLayoutManager(listContext));
                            agreementActivity.checkList.setHasFixedSize(true);
                            agreementActivity.checkList.setAdapter(agreementActivity.checkListAdapter);
                            // Forces the adapter to rebind its rows from the list just assigned.
                            agreementActivity.checkList.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        AgreementActivity.enableAgreeButton(agreementActivity);
                    }
                } else {
                    AgreementActivity.enableAgreeButton(agreementActivity);
                }
                // Every type 0 path reaches this point, so the agree button becomes visible and
                // the spinner hides whether or not the button was enabled above.
                agreementActivity.agreeButton.setVisibility(View.VISIBLE);
                agreementActivity.setLoadingVisible(false);
                return;
            case 1:
                AppUtils.logCaller();
                // Type 1 puts a fresh AccountRepository on the activity and replaces any earlier
                // one. Type 2's success path later calls requestWithCallback on this same field.
                agreementActivity.repository = new AccountRepository(agreementActivity);
                AccountRepository accountRepository = agreementActivity.repository;
                // The request path is two string resources joined by CommonUtils.joinPath.
                String joinPath = CommonUtils.joinPath(agreementActivity.getString(2131821772), agreementActivity.getString(2131820943));
                // The registration reply goes to the activity's thirdCheckListener, not to this
                // instance.
                AgreementCallback agreementCallback = agreementActivity.thirdCheckListener;
                // MultiPurposeHandler.create runs before buildDefaultParams and before
                // MultiPurposeHandler.appContext is read below.
                MultiPurposeHandler.create(agreementActivity);
                ResponseCallback buildDefaultParams = MultiPurposeHandler.buildDefaultParams();
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MultiPurposeHandler.appContext);
                String str4 = "";
                // Read under the key "deviceTolen" as it stands. A missing or empty value is still
                // sent, as an empty deviceToken; for example, a stored "abc" gives
                // deviceToken=abc.
                String string = defaultSharedPreferences.getString("deviceTolen", str4);
                if (string == null || string.equals(str4)) {
                    str2 = str4;
                } else {
                    str2 = string;
                }
                buildDefaultParams.putEntry("deviceToken", str2);
                SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(MultiPurposeHandler.appContext);
                // The same key is read a second time only to build the log line, so the logged
                // token matches the sent one unless preferences change between the two reads.
                String string2 = defaultSharedPreferences2.getString("deviceTolen", str4);
                if (string2 != null && !string2.equals(str4)) {
                    str = string2;
                } else {
                    str = str3;
                }
                ShopFragmentHelper.logDebug("registAccount deviceToken:".concat(str));
                Context context = MujiApplication.appContext;
                // The CallDispatcher carrying the repository, params, path and listener goes to
                // loadAsync on a new ImageProcessor built from the application's appContext.
                new ImageProcessor(context, 0).loadAsync(new CallDispatcher(accountRepository, buildDefaultParams, joinPath, agreementCallback));
                return;
            case 2:
                // Type 2 commits each value synchronously before taking the next one. A missing
                // key makes getString throw, which skips all later writes and the follow-up
                // request; for example, a reply with barcodeNo but no app_auth_salt stores only
                // the barcode number.
                AppUtils.logCaller();
                try {
                    String string3 = jSONObject.getString("barcodeNo");
                    SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                    SharedPreferences.Editor edit = defaultSharedPreferences3.edit();
                    edit.putString("barcodeNo", string3);
                    edit.commit();
                    // The salt from the reply is stored under the key app_auth_key.
                    String string4 = jSONObject.getString("app_auth_salt");
                    SharedPreferences defaultSharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                    SharedPreferences.Editor edit2 = defaultSharedPreferences4.edit();
                    edit2.putString("app_auth_key", string4);
                    edit2.commit();
                    SharedPreferences defaultSharedPreferences5 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                    SharedPreferences.Editor edit3 = defaultSharedPreferences5.edit();
                    // isAgree is set only after both reply values have been written.
                    edit3.putBoolean("isAgree", true);
                    edit3.commit();
                    // The next request, made with fourthCheckListener and false, is sent only
                    // after all three writes.
                    agreementActivity.repository.requestWithCallback(agreementActivity.fourthCheckListener, false);
                    return;
                } catch (Exception e) {
                    AppUtils.logException(e);
                    return;
                }
            case 3:
                // Type 3 identifies the analytics user by the stored barcode number, or by an
                // empty string when none is stored.
                AppUtils.logCaller();
                AnalyticsTracker.create(agreementActivity.getApplicationContext());
                Context applicationContext = agreementActivity.getApplicationContext();
                SharedPreferences defaultSharedPreferences6 = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                String string5 = defaultSharedPreferences6.getString("barcodeNo", "");
                if (string5 != null && !string5.equals("")) {
                    str3 = string5;
                }
                AnalyticsTracker.identifyUser(str3);
                // Unlike type 0, this reads the activity's loader field, not agreementLoader.
                GeneralList findTermsOfUse2 = agreementActivity.loader.findTermsOfUse();
                if (findTermsOfUse2 != null) {
                    GeneralItem mujiPassportItem2 = findTermsOfUse2.getMujiPassportItem();
                    // The version and apply date are saved only as a pair. If either option is
                    // empty, neither is written and any previously stored values remain.
                    if (mujiPassportItem2 != null && !TextUtils.isEmpty(mujiPassportItem2.getOption1()) && !TextUtils.isEmpty(mujiPassportItem2.getOption2())) {
                        String version = mujiPassportItem2.getOption1();
                        SharedPreferences defaultSharedPreferences7 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                        SharedPreferences.Editor edit4 = defaultSharedPreferences7.edit();
                        edit4.putString("mujiPassportTermOfUseVersion", version);
                        edit4.commit();
                        String applyDate = mujiPassportItem2.getOption2();
                        SharedPreferences defaultSharedPreferences8 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                        SharedPreferences.Editor edit5 = defaultSharedPreferences8.edit();
                        edit5.putString("mujiPassportTermOfUseApplyDate", applyDate);
                        edit5.commit();
                    }
                }
                // Navigation happens whether or not the terms values were saved, and finishing
                // removes the agreement screen from the back stack.
                agreementActivity.startActivity(new Intent(agreementActivity, StoreFollowActivity.class));
                agreementActivity.finish();
                return;
            default:
                // Any other type hides the loading indicator, sets isAgree without storing any
                // reply values, runs the same terms-version save as type 3 and then opens
                // MainActivity.
                AppUtils.logCaller();
                int defaultIndex = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                SharedPreferences defaultSharedPreferences9 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                SharedPreferences.Editor edit6 = defaultSharedPreferences9.edit();
                edit6.putBoolean("isAgree", true);
                edit6.commit();
                GeneralList findTermsOfUse3 = agreementActivity.loader.findTermsOfUse();
                if (findTermsOfUse3 != null) {
                    GeneralItem mujiPassportItem3 = findTermsOfUse3.getMujiPassportItem();
                    if (mujiPassportItem3 != null && !TextUtils.isEmpty(mujiPassportItem3.getOption1()) && !TextUtils.isEmpty(mujiPassportItem3.getOption2())) {
                        String version2 = mujiPassportItem3.getOption1();
                        SharedPreferences defaultSharedPreferences10 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                        SharedPreferences.Editor edit7 = defaultSharedPreferences10.edit();
                        edit7.putString("mujiPassportTermOfUseVersion", version2);
                        edit7.commit();
                        String applyDate2 = mujiPassportItem3.getOption2();
                        SharedPreferences defaultSharedPreferences11 = PreferenceManager.getDefaultSharedPreferences(agreementActivity);
                        SharedPreferences.Editor edit8 = defaultSharedPreferences11.edit();
                        edit8.putString("mujiPassportTermOfUseApplyDate", applyDate2);
                        edit8.commit();
                    }
                }
                agreementActivity.startActivity(new Intent(agreementActivity, MainActivity.class));
                agreementActivity.finish();
                return;
        }
    }

    @Override
    public void onSuccessWithErrorCode(int i) {
        AgreementActivity agreementActivity = this.activity;
        switch (this.type) {
            case 2:
                AppUtils.logCaller();
                int defaultIndex = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
            default:
                AppUtils.logCaller();
                int defaultIndex2 = AgreementActivity.DEFAULT_INDEX;
                agreementActivity.setLoadingVisible(false);
                agreementActivity.agreeButton.setEnabled(true);
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131820902)).show(agreementActivity.getSupportFragmentManager());
                return;
        }
    }
}

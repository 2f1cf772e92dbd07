/*
 * Receives the outcome of a server request made from a restore dialog and turns it into preference
 * writes, account updates or alerts on that dialog. The kind given at construction picks one of
 * two behaviours for every callback. Kind 0 drives the restore flow; any other value only shows
 * the dialog's finish alert on success, or its error alert otherwise. In the restore flow, a
 * success stores the returned barcode number and auth value, identifies the analytics user, clears
 * a cached file, turns on push registration and updates the account. An error code or a failure
 * stops the loading state and shows an alert chosen by restore type and code.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import app.dispatch.ResponseHandler;
import gcm.GcmRegistrar;
import restore.RestoreType;
import app.support2.AnalyticsTracker;

import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.dialog.RestoreOnlyDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthResultCallback implements ResponseHandler {
    /**
     * Selects the branch taken in each callback: 0 for the restore flow, any other value for the
     * plain finish or error alert path.
     */
    public final int kind;
    /**
     * Dialog that every branch reads state from and shows its alerts on.
     */
    public final RestoreOnlyDialogFragment fragment;

    public AuthResultCallback(RestoreOnlyDialogFragment restoreOnlyDialogFragment, int i) {
        this.kind = i;
        this.fragment = restoreOnlyDialogFragment;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        switch (this.kind) {
            case 0: {
                String fallback = "";
                RestoreOnlyDialogFragment restoreOnlyDialogFragment = this.fragment;
                AppUtils.logCaller();
                try {
                    FragmentActivity activity = restoreOnlyDialogFragment.getActivity();
                    String barcodeNo = response.getString("barcodeNo");
                    // commit writes synchronously, so the barcode number is already stored before
                    // the salt is read. If "app_auth_salt" is then missing, the barcode stays
                    // saved while the JSONException escapes.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    editor.putString("barcodeNo", barcodeNo);
                    editor.commit();
                    FragmentActivity saltActivity = restoreOnlyDialogFragment.getActivity();
                    String authSalt = response.getString("app_auth_salt");
                    SharedPreferences.Editor saltEditor = PreferenceManager.getDefaultSharedPreferences(saltActivity)
                            .edit();
                    // The salt from the response is saved under the key "app_auth_key", not under
                    // its response name, so any reader of this preference must use that key.
                    saltEditor.putString("app_auth_key", authSalt);
                    saltEditor.commit();
                    AnalyticsTracker.create(restoreOnlyDialogFragment.getContext());
                    // Reads back the value just committed. identifyUser gets it unless it is null
                    // or empty, in which case it gets the fallback.
                    String savedBarcodeNo = PreferenceManager
                            .getDefaultSharedPreferences(restoreOnlyDialogFragment.getContext())
                            .getString("barcodeNo", "");
                    AnalyticsTracker.identifyUser(
                            savedBarcodeNo != null && !savedBarcodeNo.equals("") ? savedBarcodeNo : fallback);
                } catch (JSONException e) {
                    // A missing key ends the success path with an unchecked exception, so the
                    // cache delete, the userGCM flag, push registration and the account update
                    // below do not run.
                    throw new RuntimeException(e);
                }
                // Cleanup and registration happen only after both values are saved and the
                // analytics user is identified; the userGCM flag is committed before
                // GcmRegistrar.register is called.
                RestoreOnlyDialogFragment.getAccountManager(restoreOnlyDialogFragment).deleteCachedFile();
                SharedPreferences.Editor gcmEditor = PreferenceManager
                        .getDefaultSharedPreferences(restoreOnlyDialogFragment.getActivity())
                        .edit();
                gcmEditor.putBoolean("userGCM", true);
                gcmEditor.commit();
                GcmRegistrar.register(restoreOnlyDialogFragment.getActivity());
                RestoreOnlyDialogFragment.updateAccount(restoreOnlyDialogFragment);
                return;
            }
            default:
                // Any kind other than 0 skips every preference write and only shows the finish
                // alert.
                AppUtils.logCaller();
                RestoreOnlyDialogFragment.showFinishAlert(this.fragment);
                return;
        }
    }

    @Override
    public final void onSuccessWithErrorCode(int errorCode) {
        switch (this.kind) {
            case 0: {
                AppUtils.logCaller();
                RestoreOnlyDialogFragment restoreOnlyDialogFragment = this.fragment;
                // Loading is cleared and the restore button re-enabled before any alert is chosen,
                // so the user can retry whichever alert appears.
                RestoreOnlyDialogFragment.invokeSetLoading(restoreOnlyDialogFragment, false);
                RestoreOnlyDialogFragment.getRestoreButton(restoreOnlyDialogFragment).setEnabled(true);
                // The alert depends first on the current restore type and then on the code. A type
                // other than BARCODE, MAIL or CARD shows no alert beyond the reset above.
                if (RestoreOnlyDialogFragment.getCurrentType(restoreOnlyDialogFragment).equals(RestoreType.BARCODE)) {
                    // Most BARCODE alerts go through the child fragment manager. Code 206 instead
                    // uses the fragment manager and a single-string alert.
                    if (errorCode == 201) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821558),
                                restoreOnlyDialogFragment.getString(2131821559))
                                .show(restoreOnlyDialogFragment.getChildFragmentManager());
                    } else if (errorCode == 202) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821570),
                                restoreOnlyDialogFragment.getString(2131821571))
                                .show(restoreOnlyDialogFragment.getChildFragmentManager());
                    } else if (errorCode == 203) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821587),
                                restoreOnlyDialogFragment.getString(2131821588))
                                .show(restoreOnlyDialogFragment.getChildFragmentManager());
                    } else if (errorCode == 206) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821564))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821551),
                                restoreOnlyDialogFragment.getString(2131821552))
                                .show(restoreOnlyDialogFragment.getChildFragmentManager());
                    }
                } else if (RestoreOnlyDialogFragment.getCurrentType(restoreOnlyDialogFragment).equals(RestoreType.MAIL)) {
                    // MAIL uses one title and the same message for codes 201, 202 and 203, so all
                    // three show an identical alert. Code 205 shows a single-string alert, and any
                    // other code shows a generic title and message pair.
                    String title = restoreOnlyDialogFragment.getString(2131821561);
                    if (errorCode == 201) {
                        AlertDialogFragment.newInstance(title, restoreOnlyDialogFragment.getString(2131821562))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else if (errorCode == 202) {
                        AlertDialogFragment.newInstance(title, restoreOnlyDialogFragment.getString(2131821562))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else if (errorCode == 203) {
                        AlertDialogFragment.newInstance(title, restoreOnlyDialogFragment.getString(2131821562))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else if (errorCode == 205) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821586))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821551),
                                restoreOnlyDialogFragment.getString(2131821557))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    }
                } else if (RestoreOnlyDialogFragment.getCurrentType(restoreOnlyDialogFragment).equals(RestoreType.CARD)) {
                    // CARD handles codes 201, 202, 203, 205 and 206. Unlisted codes fall to the
                    // same generic pair that BARCODE uses for its unlisted codes.
                    if (errorCode == 201) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821555),
                                restoreOnlyDialogFragment.getString(2131821556))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else if (errorCode == 202) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821555),
                                restoreOnlyDialogFragment.getString(2131821556))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else if (errorCode == 203) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821555),
                                restoreOnlyDialogFragment.getString(2131821555))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else if (errorCode == 205) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821584),
                                restoreOnlyDialogFragment.getString(2131821585))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else if (errorCode == 206) {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821564))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    } else {
                        AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821551),
                                restoreOnlyDialogFragment.getString(2131821552))
                                .show(restoreOnlyDialogFragment.getFragmentManager());
                    }
                }
                return;
            }
            default:
                AppUtils.logCaller();
                // For non-restore kinds, the error code is ignored and one error alert is shown.
                RestoreOnlyDialogFragment.showErrorAlert(this.fragment);
                return;
        }
    }

    @Override
    public final void onFailed(String message) {
        switch (this.kind) {
            case 0:
                AppUtils.logCaller();
                RestoreOnlyDialogFragment restoreOnlyDialogFragment = this.fragment;
                // A failure clears loading and shows the same title and message that MAIL uses for
                // unlisted error codes; the restore button is not touched here.
                RestoreOnlyDialogFragment.invokeSetLoading(restoreOnlyDialogFragment, false);
                AlertDialogFragment.newInstance(restoreOnlyDialogFragment.getString(2131821551), restoreOnlyDialogFragment.getString(2131821557)).show(restoreOnlyDialogFragment.getFragmentManager());
                return;
            default:
                // Non-restore kinds treat a failure the same way as an error code.
                AppUtils.logCaller();
                RestoreOnlyDialogFragment.showErrorAlert(this.fragment);
                return;
        }
    }
}

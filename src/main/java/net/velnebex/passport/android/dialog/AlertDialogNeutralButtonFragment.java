/*
 * Alert dialog whose second button is a neutral button instead of a negative one. The factories
 * store the request code, optional titles, message and cancel flag in arguments and set the target
 * fragment. onCreateDialog rebuilds the dialog from them. Both buttons use
 * NeutralButtonClickListener, told apart by 0 for positive and 1 for neutral. Cancelable is not
 * changed here, so the DialogFragment default applies.
 */
package net.velnebex.passport.android.dialog;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.NeutralButtonClickListener;

public class AlertDialogNeutralButtonFragment extends BaseDialogFragment {

    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_POSITIVE_BUTTON_TITLE = "positiveButtonTitle";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CANCEL_BUTTON_TITLE = "cancelButtonTitle";
    public static final String KEY_IS_ENABLE_CANCEL_BUTTON = "isEnableCancelButton";
    public static final String KEY_TITLE = "title";

    public static AlertDialogNeutralButtonFragment newInstance(Fragment targetFragment, int requestCode, String message) {
        return newInstance(targetFragment, requestCode, null, null, message, false);
    }

    public static AlertDialogNeutralButtonFragment newInstanceWithCancelButton(Fragment targetFragment, int requestCode, String message) {
        return newInstance(targetFragment, requestCode, null, null, message, true);
    }

    public static AlertDialogNeutralButtonFragment newInstance(Fragment targetFragment, int requestCode, String title, String message) {
        return newInstance(targetFragment, requestCode, null, title, message, false);
    }

    public static AlertDialogNeutralButtonFragment newInstance(String title, String message) {
        return newInstance(null, -1, null, title, message, false);
    }

    public static AlertDialogNeutralButtonFragment newInstance(String message) {
        return newInstance(null, -1, null, null, message, false);
    }

    public static AlertDialogNeutralButtonFragment newInstanceWithCancelButton(Fragment targetFragment, int requestCode, String positiveButtonTitle, String message) {

        return newInstance(targetFragment, requestCode, positiveButtonTitle, null, message, true);
    }

    /**
     * All shorter factories end here, using null for missing titles and -1 for a missing request
     * code.
     */
    public static AlertDialogNeutralButtonFragment newInstance(Fragment targetFragment, int requestCode, String positiveButtonTitle, String title, String message, boolean isEnableCancelButton) {

        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putString(KEY_POSITIVE_BUTTON_TITLE, positiveButtonTitle);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IS_ENABLE_CANCEL_BUTTON, isEnableCancelButton);
        args.putString(KEY_TITLE, title);

        AlertDialogNeutralButtonFragment fragment = new AlertDialogNeutralButtonFragment();
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, requestCode);

        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog from super is discarded, and the one built below is returned.
        super.onCreateDialog(savedInstanceState);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(KEY_MESSAGE));
        String title = getArguments().getString(KEY_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        String positiveButtonTitle = getArguments().getString(KEY_POSITIVE_BUTTON_TITLE);
        // A null positive title falls back to a string resource, and the click reports index 0.
        builder.setPositiveButton((positiveButtonTitle != null) ? positiveButtonTitle : getString(2131821414), new NeutralButtonClickListener(this, 0));
        String cancelButtonTitle = getArguments().getString(KEY_CANCEL_BUTTON_TITLE);
        // A title stored under cancelButtonTitle is used as is. Only when none is stored and the
        // cancel flag is set does a string resource fill in.
        if (getArguments().getBoolean(KEY_IS_ENABLE_CANCEL_BUTTON) && cancelButtonTitle == null) {
            cancelButtonTitle = getString(2131821013);
        }

        // The neutral button is set in every case with the resolved title, which may be null, and
        // its click reports index 1.
        builder.setNeutralButton(cancelButtonTitle, new NeutralButtonClickListener(this, 1));
        final Dialog dialog = builder.create();
        return dialog;
    }
}

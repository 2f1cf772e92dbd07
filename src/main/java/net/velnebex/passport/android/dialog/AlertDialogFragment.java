/*
 * Builds a non-cancelable alert dialog from fragment arguments. Every static factory funnels into
 * the six-argument newInstance. That method stores the request code, optional button title,
 * optional title, message and cancel flag in a Bundle, and sets the target fragment.
 * onCreateDialog reads the arguments back to build an AlertDialog whose positive button reports
 * through DialogClickListener with kind 0 and this fragment.
 */
package net.velnebex.passport.android.dialog;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.DialogClickListener;

public class AlertDialogFragment extends BaseDialogFragment {

    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_POSITIVE_BUTTON_TITLE = "positiveButtonTitle";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_IS_ENABLE_CANCEL_BUTTON = "isEnableCancelButton";
    public static final String KEY_TITLE = "title";

    public static AlertDialogFragment newInstance(Fragment targetFragment, int requestCode, String message) {
        return newInstance(targetFragment, requestCode, null, null, message, false);
    }

    public static AlertDialogFragment newInstanceWithCancelButton(Fragment targetFragment, int requestCode, String message) {
        return newInstance(targetFragment, requestCode, null, null, message, true);
    }

    public static AlertDialogFragment newInstance(Fragment targetFragment, int requestCode, String title, String message) {
        return newInstance(targetFragment, requestCode, null, title, message, false);
    }

    /**
     * Factories without a target fragment store -1 as the request code and set a null target.
     */
    public static AlertDialogFragment newInstance(String title, String message) {
        return newInstance(null, -1, null, title, message, false);
    }

    public static AlertDialogFragment newInstance(String message) {
        return newInstance(null, -1, null, null, message, false);
    }

    public static AlertDialogFragment newInstanceWithCancelButton(Fragment targetFragment, int requestCode, String positiveButtonTitle, String message) {

        return newInstance(targetFragment, requestCode, positiveButtonTitle, null, message, true);
    }

    /**
     * A null title or positive button title is stored as is and resolved in onCreateDialog.
     */
    public static AlertDialogFragment newInstance(Fragment targetFragment, int requestCode, String positiveButtonTitle, String title, String message, boolean isEnableCancelButton) {

        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putString(KEY_POSITIVE_BUTTON_TITLE, positiveButtonTitle);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IS_ENABLE_CANCEL_BUTTON, isEnableCancelButton);
        args.putString(KEY_TITLE, title);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        // Called even when targetFragment is null, which leaves the fragment with no target.
        fragment.setTargetFragment(targetFragment, requestCode);

        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(KEY_MESSAGE));
        String title = getArguments().getString(KEY_TITLE);
        // With no title, no title area is set and only the message shows.
        if (title != null) {
            builder.setTitle(title);
        }
        String positiveButtonTitle = getArguments().getString(KEY_POSITIVE_BUTTON_TITLE);
        // A null button title falls back to a string resource.
        builder.setPositiveButton((positiveButtonTitle != null) ? positiveButtonTitle : getString(2131821414), new DialogClickListener(0, this));
        // The negative button has no listener, so tapping it only closes the dialog.
        if (getArguments().getBoolean(KEY_IS_ENABLE_CANCEL_BUTTON)) {
            builder.setNegativeButton(2131821013, null);
        }
        // Back press and outside taps will not dismiss the dialog, so a button must be used.
        setCancelable(false);

        final Dialog dialog = builder.create();
        return dialog;
    }
}

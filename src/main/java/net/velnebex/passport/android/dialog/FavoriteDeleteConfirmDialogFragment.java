/*
 * Confirmation dialog with a message, a caller-given positive label and a negative button.
 * onCreateDialog copies the request code from arguments into a field that the static
 * getRequestCode exposes. The positive button reports through DialogClickListener with kind 1.
 */
package net.velnebex.passport.android.dialog;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.DialogClickListener;

public class FavoriteDeleteConfirmDialogFragment extends BaseDialogFragment {

    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_POSITIVE_BUTTON_TEXT = "positive_button_text";
    /**
     * Stays 0 until onCreateDialog reads it from the arguments.
     */
    private int requestCode;

    public FavoriteDeleteConfirmDialogFragment() {
    }

    /**
     * Returns 0 if onCreateDialog has not run yet on that fragment.
     */
    public static int getRequestCode(FavoriteDeleteConfirmDialogFragment fragment) {
        return fragment.requestCode;
    }

    public static FavoriteDeleteConfirmDialogFragment newInstance(Fragment targetFragment, int requestCode, String message, String positiveButtonText) {
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString("message", message);
        args.putString("positive_button_text", positiveButtonText);
        FavoriteDeleteConfirmDialogFragment fragment = new FavoriteDeleteConfirmDialogFragment();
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
        // Read again on each dialog creation, so the field matches the arguments after the
        // fragment is recreated.
        this.requestCode = getArguments().getInt(KEY_REQUEST_CODE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(KEY_MESSAGE));
        // The label comes straight from the arguments, with no fallback if it is null.
        builder.setPositiveButton(getArguments().getString(KEY_POSITIVE_BUTTON_TEXT), new DialogClickListener(1, this));
        builder.setNegativeButton(2131821013, null);

        final Dialog dialog = builder.create();
        return dialog;
    }
}

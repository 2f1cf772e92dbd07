/*
 * Shows a one-button error alert for the splash barcode PIN check. When the user dismisses it, it
 * sends the splash request again through the target fragment's checkBarcodePinHandler. Build it
 * with newInstance, which stores the Parcelable listener in the arguments for onCreate to read
 * back and sets the target fragment that onDismiss casts to SplashFragment. A dismissal caused by
 * a configuration change is ignored, so the request is not sent while the dialog is only being
 * rebuilt.
 */
package net.velnebex.passport.android.view.fragment.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dialog.DialogClickListener;

import net.velnebex.passport.android.R;

public class CheckBarcodePinErrorDialog extends DialogFragment {
    private static final String KEY_DIALOG_CLICK = "key_dialog_click";

    private OnDismissListener mListener;

    public CheckBarcodePinErrorDialog() {}

    /**
     * The listener goes into the arguments bundle so it comes back after the fragment is destroyed
     * and recreated. The target passed here must be a SplashFragment, or the cast in onDismiss
     * throws.
     */
    public static CheckBarcodePinErrorDialog newInstance(Fragment target, OnDismissListener listener) {
        CheckBarcodePinErrorDialog dialog = new CheckBarcodePinErrorDialog();
        Bundle args = new Bundle();

        args.putParcelable(KEY_DIALOG_CLICK, listener);
        dialog.setArguments(args);
        dialog.setTargetFragment(target, 0);
        return dialog;
    }

    public interface OnDismissListener extends Parcelable {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This only works when the instance was built by newInstance; with the no-argument
        // constructor alone getArguments() is null.
        mListener = getArguments().getParcelable(KEY_DIALOG_CLICK);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.check_barcode_pin_error_dialog_text));

        builder.setPositiveButton(getString(R.string.check_shop_fragment), positiveClickListener);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        SplashFragment fragment = (SplashFragment) getTargetFragment();
        // Runs on every dismissal except during re-creation, including after the positive button.
        SplashFragment.getRequest(fragment).execute(fragment.checkBarcodePinHandler);
    }

    public void show(FragmentManager manager) {
        super.show(manager, "CheckBarcodePinErrorDialog");
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
      return  CreationExtras.Empty.INSTANCE;
    }


   /**
    * This listener is created when the dialog object is constructed, so it already exists when
    * onCreateDialog attaches it to the positive button.
    */
   DialogInterface.OnClickListener positiveClickListener = new DialogClickListener(5, this);

}

/*
 * Shows an alert telling the user that the shop could not be registered as a favourite, with a
 * single confirm button. Callers build it through newInstance, which records the calling fragment
 * as the target with request code 0. The dialog body itself is built in onCreateDialog.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.BaseDialogFragment;

public class AddFavoriteStoreFailureDialog extends BaseDialogFragment {

    public static AddFavoriteStoreFailureDialog newInstance(Fragment parentFragment) {
        AddFavoriteStoreFailureDialog dialogFragment = new AddFavoriteStoreFailureDialog();
        dialogFragment.setTargetFragment(parentFragment, 0);
        return dialogFragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returning empty extras means ViewModels made by this dialog's default factory get no
        // arguments or saved state.
        return CreationExtras.Empty.INSTANCE;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.message_can_not_register_favorite_shop));
        dialog.setPositiveButton(getString(R.string.confirm), new DismissClickListener());
        return dialog.create();
    }
}

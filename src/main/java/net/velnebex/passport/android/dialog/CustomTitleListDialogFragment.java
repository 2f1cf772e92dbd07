/*
 * List picker dialog with a plain TextView as its title. The factory stores the request code,
 * title and choice strings in arguments. onCreateDialog shows the choices, passes taps to
 * ListClickListener along with the same array, and adds a negative button that only closes the
 * dialog.
 */
package net.velnebex.passport.android.dialog;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.ListClickListener;

public class CustomTitleListDialogFragment extends ListDialogFragment {

    public static CustomTitleListDialogFragment newInstance(Fragment targetFragment, int requestCode, String title, String[] choices) {

        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString("title", title);
        args.putStringArray("choices", choices);

        CustomTitleListDialogFragment fragment = new CustomTitleListDialogFragment();
        fragment.setArguments(args);
        // The target is set only when one is given, so a null target leaves the fragment without
        // one.
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, requestCode);
        }

        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = getArguments().getString("title");
        if (title != null) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setTextSize(18f);
            // Padding is in pixels, 60 on the left, top and right and 0 at the bottom, while
            // setTextSize(float) takes sp.
            titleView.setPadding(60, 60, 60, 0);
            builder.setCustomTitle(titleView);
        }
        String[] choices = getArguments().getStringArray("choices");
        // The listener gets the same choices array the list shows, so a tapped position indexes it
        // directly.
        builder.setItems(choices, new ListClickListener(this, 0, choices));
        builder.setNegativeButton(2131821013, null);

        final Dialog dialog = builder.create();
        return dialog;
    }
}

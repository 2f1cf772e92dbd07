package net.velnebex.passport.android.view.fragment.shopSearch;

import android.content.DialogInterface;

/* Button of a dialog that only closes it (the dialog closes itself). */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}

package net.velnebex.passport.android.fragment.common;

import android.content.Intent;
import android.view.View;

/**
 * The header's share button: offers the message (title and url) to the apps that take plain
 * text, through the system chooser.
 */
public final class ShareClickListener implements View.OnClickListener {

    public final MujiBaseFragment fragment;
    public final String message;

    public ShareClickListener(MujiBaseFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        fragment.startActivity(Intent.createChooser(intent, null));
    }
}

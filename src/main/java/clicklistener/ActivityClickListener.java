package clicklistener;

import android.view.View;

import net.velnebex.passport.android.view.activity.WebViewActivity;

/**
 * The header buttons of WebViewActivity: kind 0 (btBack) goes back in the page history, or closes
 * the activity when there is none; kind 1 (btClose) closes it.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final int kind;

    public ActivityClickListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (this.kind == 0) {
            activity.onBackPressed();
        } else {
            activity.finish();
        }
    }
}

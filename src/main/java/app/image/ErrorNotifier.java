package app.image;

import android.content.Context;

import app.messaging.CallDispatcher;
import app.response.ResponseState;

import net.velnebex.passport.android.R;

/**
 * Runnable that reports a failed request to the ResponseState held by the CallDispatcher.
 */
public final class ErrorNotifier implements Runnable {

    public final int mode;
    public final CallDispatcher listener;

    public ErrorNotifier(CallDispatcher listener) {
        this.mode = 0;
        this.listener = listener;
    }

    /**
     * Sets mode 1. The error argument is not kept, and both modes end in the same onFailure() call.
     */
    public ErrorNotifier(CallDispatcher listener, Exception error) {
        this.mode = 1;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ResponseState loadListener = (ResponseState) this.listener.state;
                Context context = (Context) this.listener.extra;
                Exception error = new Exception(context.getString(R.string.api_no_response));
                loadListener.onFailure(error);
                return;
            }
            default:
                ((ResponseState) this.listener.state).onFailure(new Exception(((Context) this.listener.extra).getString(R.string.api_no_response)));
                return;
        }
    }
}

package app.image;

import android.content.Context;

import app.error.ErrorContext;

import net.velnebex.passport.android.R;

/**
 * Runnable that reports an image load error to the listener held in the ErrorContext.
 */
public final class ErrorNotifier implements Runnable {

    public final int mode;
    public final ErrorContext listener;

    public ErrorNotifier(ErrorContext listener) {
        this.mode = 0;
        this.listener = listener;
    }

    /**
     * Sets mode 1. The error argument is not kept, and both modes end in the same onError() call.
     */
    public ErrorNotifier(ErrorContext listener, Exception error) {
        this.mode = 1;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ImageLoadListener loadListener = (ImageLoadListener) this.listener.loadListener;
                Context context = (Context) this.listener.context;
                Exception error = new Exception(context.getString(R.string.api_no_response));
                loadListener.onError();
                return;
            }
            default:
                ((ImageLoadListener) this.listener.loadListener).onError();
                return;
        }
    }
}

package app.dispatch;

import android.content.Context;

import app.request.AsyncTaskBase;

/**
 * AsyncTaskBase bound to a context, with nothing added.
 */
public final class SimpleLoader extends AsyncTaskBase {
    public SimpleLoader(Context context) {
        super(context);
    }
}

/*
 * An AsyncTaskBase that only forwards its Context and adds nothing.
 */
package app.dispatch;

import android.content.Context;

import app.request.AsyncTaskBase;

public final class DefaultRequest extends AsyncTaskBase {
    public DefaultRequest(Context context) {
        super(context);
    }
}

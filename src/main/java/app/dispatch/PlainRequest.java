/*
 * Like DefaultRequest, an AsyncTaskBase that only forwards its Context.
 */
package app.dispatch;

import android.content.Context;

import app.request.AsyncTaskBase;

public final class PlainRequest extends AsyncTaskBase {
    public PlainRequest(Context context) {
        super(context);
    }
}

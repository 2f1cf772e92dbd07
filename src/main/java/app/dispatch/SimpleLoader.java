package app.dispatch;

import android.content.Context;

/**
 * BaseLoader bound to a context, with nothing added.
 */
public final class SimpleLoader extends BaseLoader {
    public SimpleLoader(Context context) {
        super(context);
    }
}

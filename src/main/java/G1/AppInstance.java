package G1;

import android.content.Context;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** An app instance: its context and persistence key. */
public class AppInstance {
    public final Context context;
    public final String name;

    public AppInstance(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** Checks that the instance is usable. */
    public void checkNotDeleted() {
        if (context == null) {
            throw new IllegalStateException("app was deleted");
        }
    }

    public String getPersistenceKey() {
        return name;
    }
}

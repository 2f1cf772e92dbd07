package G1;

import android.content.Context;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** An app instance: its context (a) and persistence key (c()). */
public class AppInstance {
    public final Context a;
    public final String name;

    public AppInstance(Context a, String name) {
        this.a = a;
        this.name = name;
    }

    /** Checks that the instance is usable. */
    public void a() {
        if (a == null) {
            throw new IllegalStateException("app was deleted");
        }
    }

    public String c() {
        return name;
    }
}

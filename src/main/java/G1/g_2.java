package G1;

import android.content.Context;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** An app instance: its context (a) and persistence key (c()). */
public class g_2 {
    public final Context a;
    public final String name;

    public g_2(Context a, String name) {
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

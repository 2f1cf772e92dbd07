package W0;

import l2.a_2;
import l2.c_2;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Builder of a persisted installation entry. */
public class InstallationEntryBuilder {
    public long a;
    public long b;
    public c_2 c;
    public String d;
    public String e;
    public String f;
    public String g;

    public InstallationEntryBuilder b(c_2 status) {
        this.c = status;
        return this;
    }

    public a_2 a() {
        return new a_2(f, c, d, e, a, b, g);
    }
}

package q0;

import java.util.ArrayList;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** One group of a linked map: key (a), values (b), next (c), previous (d). */
public class c_2 {
    public final h_2 a;
    public ArrayList b;
    public c_2 c;
    public c_2 d;

    public c_2(h_2 key) {
        this.a = key;
        this.c = this;
        this.d = this;
    }
}

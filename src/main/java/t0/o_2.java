package t0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** One load: its source key (a) and fetcher (c). */
public class o_2 {
    public final m0.f_2 a;
    public final n0.e_2 c;

    public o_2(m0.f_2 a, n0.e_2 c) {
        this.a = a;
        this.c = c;
    }
}

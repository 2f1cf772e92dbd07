package p0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Generator of source data: the load being fetched (h), the load helper (c), the fetched data
 * (g), the callback (d) and the original key (i). */
public class G_2 {
    public t0.o_2 h;
    public Helper c = new Helper();
    public Object g;
    public Callback d;
    public d_2 i;

    public static class Helper {
        public o_2 p = new o_2();
    }

    public interface Callback {
        void k();

        void c(m0.f_2 key, Object data, n0.e_2 fetcher, m0.a_2 dataSource, m0.f_2 attemptedKey);

        void a(m0.f_2 key, Exception e, n0.e_2 fetcher, m0.a_2 dataSource);
    }
}

package l2;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A persisted installation entry: id (a), status (b), auth token (c), refresh token (d),
 * expiry seconds (e), creation seconds (f), error (g). */
public class a_2 {
    public static int h = 0;
    public final String a;
    public final c_2 b;
    public final String c;
    public final String d;
    public final long e;
    public final long f;
    public final String g;

    public a_2(String a, c_2 b, String c, String d, long e, long f, String g) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }
}

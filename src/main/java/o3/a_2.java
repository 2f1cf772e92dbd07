package o3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Holder of an observer's callbacks; c is the value consumer. */
public class a_2 {
    public Object c;

    public a_2(Object c) {
        this.c = c;
    }
}

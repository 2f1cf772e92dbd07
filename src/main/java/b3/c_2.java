package b3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Observer of a completion: subscription, completion and error. */
public interface c_2 {
    void b(d3.b_2 disposable);

    void onComplete();

    void a(Throwable error);
}

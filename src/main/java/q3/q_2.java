package q3;

import b3.o_2;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** Trampoline scheduler: runs each task at once on the calling thread. */
public final class q_2 extends o_2 {
    public static int a;

    @Override
    public void a(Runnable run) {
        run.run();
    }
}

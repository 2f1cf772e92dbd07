package q3;

import b3.o_2;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** New-thread scheduler: each task gets a thread of its own. */
public final class i_2 extends o_2 {
    @Override
    public void a(Runnable run) {
        new Thread(run).start();
    }
}

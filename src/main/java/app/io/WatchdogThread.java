/*
 * Thread with two modes: the name-only constructor makes the timeout watchdog, and the other runs
 * a Runnable through Thread.run. In mode 0 the loop holds the AsyncTimeout.class lock while
 * TimeoutAwaiter.awaitTimeout picks a node. It then calls that node's timedOut() outside the lock,
 * so timedOut runs without blocking enter or the static synchronized cancelScheduled.
 */
package app.io;

import app.navigation.TimeoutAwaiter;

public final class WatchdogThread extends Thread {
    public final int mode;

    public WatchdogThread(String name) {
        super(name);
        mode = 0;
    }

    public WatchdogThread(String name, Runnable runnable) {
        super(runnable, name);
        mode = 1;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                do {
                    // An InterruptedException is swallowed and the loop waits again.
                    try {
                        // lets the catch compile; awaitTimeout throws InterruptedException undeclared
                        if (false) {
                            throw (InterruptedException) null;
                        }

                        AsyncTimeout node;
                        synchronized (AsyncTimeout.class) {
                            AsyncTimeout head = AsyncTimeout.head;
                            node = TimeoutAwaiter.awaitTimeout();

                            // Receiving the head ends the thread and clears head, so the next
                            // AsyncTimeout.enter creates a new head and starts a new watchdog.
                            if (node == AsyncTimeout.head) {
                                AsyncTimeout.head = null;
                                return;
                            }
                        }

                        if (node != null) {
                            node.timedOut();
                        }
                    } catch (InterruptedException e) {
                    }
                } while (true);
            }
        }
        // Only mode 1 reaches this, since the mode 0 loop leaves only by return.
        super.run();
    }
}

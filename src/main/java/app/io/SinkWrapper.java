/*
 * Adapts a Buffer sink to one of two targets chosen by the constructor. Kind 0 forwards to another
 * SinkWrapper with each call bracketed by StreamTimeout.enter() and exit, and kind 1 copies
 * segment bytes straight to an OutputStream, polling the timeout between segments. In each kind 0
 * bracket, a normal return calls exit(true), which throws if the watchdog fired meanwhile, and an
 * IOException is replaced by the result of exitWithException. Anything thrown then reaches
 * exit(false), which finds the node already out of the queue and adds nothing. Checked exceptions
 * leave every method through sneakyThrow.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

import app.checks.Checks;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public final class SinkWrapper implements Sink {
    public final int kind;
    public final Object target;
    public final StreamTimeout timeout;

    /**
     * Kind 0: every write, flush and close on the sink runs between timeout.enter() and one
     * exit.
     */
    public SinkWrapper(StreamTimeout timeout, SinkWrapper sink) {
        kind = 0;
        this.timeout = timeout;
        this.target = sink;
    }

    /**
     * Kind 1: write only calls throwIfReached between segments, and flush and close call the
     * stream without checking the timeout at all.
     */
    public SinkWrapper(OutputStream stream, StreamTimeout timeout) {
        kind = 1;
        this.target = stream;
        this.timeout = timeout;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        try {
            switch (kind) {
                case 0: {
                    AppUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                    // Kind 0 sends one chunk per bracket, so each chunk gets its own enter/exit
                    // window rather than the whole write sharing one.
                    long remaining = byteCount;

                    while (remaining > 0L) {
                        long toWrite = 0L;
                        // Each pass restarts at source.head, so the wrapped write must remove the
                        // bytes it wrote from source. A null head with bytes still owed ends in a
                        // NullPointerException, from Checks.throwNpe or, if that returns, from
                        // throw null.
                        Segment segment = source.head;
                        if (segment == null) {
                            Checks.throwNpe();
                            throw null;
                        }

                        // write at most 64 KiB at a time, rounded up to whole segments
                        while (toWrite < 65536L) {
                            int limit = segment.limit;
                            int pos = segment.pos;
                            toWrite += (long) (limit - pos);
                            // Example with 8192-byte segments and byteCount 100000: the first
                            // chunk stops after eight segments, at 65536 bytes. The second needs
                            // five segments, 40960 bytes, which passes the 34464 left, so it is
                            // cut to 34464.
                            if (toWrite >= remaining) {
                                toWrite = remaining;
                                break;
                            }

                            segment = segment.next;
                            if (segment == null) {
                                Checks.throwNpe();
                                throw null;
                            }
                        }

                        AsyncTimeout timeout = this.timeout;
                        timeout.enter();

                        boolean ok;
                        try {
                            try {
                                // lets the catch compile; the wrapped sink throws IOException undeclared
                                if (false) {
                                    throw (IOException) null;
                                }
                                ((SinkWrapper) this.target).write(source, toWrite);
                            } catch (IOException e) {
                                throw timeout.exitWithException(e);
                            }
                        } catch (Throwable e) {
                            ok = false;
                            timeout.exit(ok);
                            throw e;
                        }

                        // Only a chunk that returned normally is subtracted; a timeout detected by
                        // exit(true) throws before remaining changes.
                        ok = true;
                        timeout.exit(ok);
                        remaining -= toWrite;
                    }
                    break;
                }
                default: {
                    AppUtils.checkOffsetAndCount(source.size, 0L, byteCount);

                    int count;
                    for (long remaining = byteCount; remaining > 0L; remaining -= (long) count) {
                        this.timeout.throwIfReached();

                        Segment segment = source.head;
                        if (segment == null) {
                            Checks.throwNpe();
                            throw null;
                        }

                        // One segment per pass. With pos 100, limit 8192 and 10000 bytes left,
                        // 8092 bytes go out and pos reaches limit. The emptied segment is then
                        // popped off the buffer and returned to ByteString.segmentPool.
                        count = (int) Math.min(remaining, (long) (segment.limit - segment.pos));
                        int pos = segment.pos;
                        ((OutputStream) this.target).write(segment.data, pos, count);
                        int newPos = segment.pos += count;
                        // Keeps source.size in step with the bytes consumed from its head segment.
                        source.size -= (long) count;
                        if (newPos == segment.limit) {
                            source.head = segment.pop();
                            ByteString.segmentPool.recycle(segment);
                        }
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Passes RuntimeExceptions, Errors and checked IOExceptions on unchanged; sneakyThrow
            // only hides the checked type from the compiler.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void flush() {
        try {
            switch (kind) {
                case 0: {
                    AsyncTimeout timeout = this.timeout;
                    timeout.enter();

                    boolean ok;
                    try {
                        try {
                            // lets the catch compile; the wrapped sink throws IOException undeclared
                            if (false) {
                                throw (IOException) null;
                            }
                            SinkWrapper sink = (SinkWrapper) this.target;
                            sink.flush();
                        } catch (IOException e) {
                            throw timeout.exitWithException(e);
                        }
                    } catch (Throwable e) {
                        ok = false;
                        timeout.exit(ok);
                        throw e;
                    }

                    ok = true;
                    timeout.exit(ok);
                    break;
                }
                default:
                    OutputStream stream = (OutputStream) this.target;
                    stream.flush();
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void close() {
        try {
            switch (kind) {
                case 0: {
                    AsyncTimeout timeout = this.timeout;
                    timeout.enter();

                    boolean ok;
                    try {
                        try {
                            // lets the catch compile; the wrapped sink throws IOException undeclared
                            if (false) {
                                throw (IOException) null;
                            }
                            SinkWrapper sink = (SinkWrapper) this.target;
                            sink.close();
                        } catch (IOException e) {
                            throw timeout.exitWithException(e);
                        }
                    } catch (Throwable e) {
                        ok = false;
                        timeout.exit(ok);
                        throw e;
                    }

                    ok = true;
                    timeout.exit(ok);

                    break;
                }
                default: {
                    OutputStream stream = (OutputStream) this.target;
                    stream.close();
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Timeout timeout() {
        // Both kinds return the same timeout field.
        switch (kind) {
            case 0: {
                return this.timeout;
            }
            default: {
                return this.timeout;
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                // Kind 0 nests the wrapped sink's own text, so a chain of wrappers prints as
                // nested AsyncTimeout.sink(...) calls.
                String text = "AsyncTimeout.sink(";
                SinkWrapper sink = (SinkWrapper) this.target;
                text += sink;
                text += ")";
                return text;
            default:
                String streamText = "sink(";
                OutputStream stream = (OutputStream) this.target;
                streamText += stream;
                streamText += ")";
                return streamText;
        }
    }

    // rethrows checked exceptions that the interface does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast lets a
        // checked Throwable leave a method that declares none; the declared return value is never
        // produced.
        throw (T) thrown;
    }
}

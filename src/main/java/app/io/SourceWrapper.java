/*
 * Adapts a read into a Buffer in one of two ways chosen by the constructor's kind. Kind 0
 * delegates to another SourceWrapper with each read or close bracketed by a StreamTimeout's
 * enter() and exit. Any other kind polls a Timeout, then reads from an InputStream into the
 * buffer's tail segment. The two fields swap roles between kinds, so the caller must pass
 * arguments matching the kind or the casts throw ClassCastException.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

import app.checks.Checks;
import app.support.CommonUtils;
import app.util.MathStringUtils;

public final class SourceWrapper implements Source {
    public final int kind;
    public final Object source;
    public final Object target;

    /**
     * Kind 0: source is the StreamTimeout and target the wrapped SourceWrapper. Other kinds:
     * source is the InputStream and target the Timeout.
     */
    public SourceWrapper(Object source, int kind, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        try {
            long result = 0L;
            switch (kind) {
                case 0: {
                    Checks.checkParameter(sink, "sink");
                    AsyncTimeout timeout = (StreamTimeout) this.source;
                    timeout.enter();

                    boolean ok;
                    try {
                        try {
                            // lets the catch compile; the wrapped source throws IOException undeclared
                            if (false) {
                                throw (IOException) null;
                            }
                            SourceWrapper wrapped = (SourceWrapper) this.target;
                            result = wrapped.read(sink, byteCount);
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
                    return result;
                }
                default: {
                    Checks.checkParameter(sink, "sink");
                    // A zero count returns 0 without touching the stream or the timeout; a
                    // negative count throws IllegalArgumentException with the count appended to
                    // the message.
                    if (byteCount != 0L) {
                        boolean valid = false;
                        if (byteCount >= 0L) {
                            valid = true;
                        }

                        if (!valid) {
                            String message = "byteCount < 0: ";
                            long count = byteCount;
                            message = MathStringUtils.appendLong(count, message);
                            throw new IllegalArgumentException(message.toString());
                        }

                        readAttempt:
                        {
                            try {
                                ((Timeout) this.target).throwIfReached();

                                Segment segment = sink.writableSegment(1);
                                // Reads at most the free room left in the tail segment, 8192 minus
                                // its limit. With limit 8000 and byteCount 1000, only 192 bytes
                                // are requested, and the caller must read again for the rest.
                                int toRead = (int) Math.min(byteCount, (long) (8192 - segment.limit));
                                int read = ((InputStream) this.source).read(segment.data, segment.limit, toRead);
                                // -1 from the stream means end of input; the break skips the size
                                // update and the method returns -1.
                                if (read == -1) {
                                    break readAttempt;
                                }

                                // Only the bytes actually read extend the segment and sink.size,
                                // and that count is returned, which may be fewer than toRead.
                                segment.limit += read;
                                long size = sink.size;
                                long readCount = read;
                                size += readCount;
                                sink.size = size;
                                result = readCount;
                                return result;
                            } catch (AssertionError e) {
                                // An AssertionError that CommonUtils.isSockNameError accepts
                                // becomes an IOException wrapping it, so callers see it as an I/O
                                // failure; any other AssertionError propagates.
                                if (CommonUtils.isSockNameError(e)) {
                                    throw new IOException(e);
                                } else {
                                    throw e;
                                }
                            }
                        }
                        result = -1L;
                    }

                    return result;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void close() throws IOException {
        switch (kind) {
            case 0: {
                AsyncTimeout timeout = (StreamTimeout) this.source;
                timeout.enter();

                // Same bracket as read: exit(true) throws if the watchdog fired during close, and
                // an IOException is replaced by the result of exitWithException.
                try {
                    try {
                        ((SourceWrapper) this.target).close();
                    } catch (IOException e) {
                        throw timeout.exitWithException(e);
                    }
                } catch (Throwable e) {
                    timeout.exit(false);
                    throw e;
                }
                timeout.exit(true);
                break;
            }
            default:
                ((InputStream) this.source).close();
                break;
        }
    }

    @Override
    public Timeout timeout() {
        // Returns the StreamTimeout for kind 0 and the polled Timeout otherwise, following the
        // swapped field roles.
        switch (kind) {
            case 0: {
                AsyncTimeout timeout = (StreamTimeout) this.source;
                return timeout;
            }
            default: {
                Timeout timeout = (Timeout) this.target;
                return timeout;
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                String text = "AsyncTimeout.source(";
                SourceWrapper wrapped = (SourceWrapper) this.target;
                text += wrapped;
                text += ")";
                return text;
            default:
                String streamText = "source(";
                InputStream stream = (InputStream) this.source;
                streamText += stream;
                streamText += ")";
                return streamText;
        }
    }

    // rethrows checked exceptions that the interface does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

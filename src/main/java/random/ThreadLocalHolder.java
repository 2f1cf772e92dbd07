/*
 * A thread-local whose first get on each thread builds a fresh value chosen by kind, so no Random
 * or date formatter is ever shared between threads.
 */
package random;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import time.TimeZoneHolder;

public final class ThreadLocalHolder extends ThreadLocal {
    public final int kind;

    public ThreadLocalHolder(int kind) {
        this.kind = kind;
    }

    // Kind 0 yields a Random, any other kind a strict GMT date format
    @Override
    public final Object initialValue() {
        Object result;
        var currentKind = kind;
        switch(currentKind) {
            case 0:
                result = new Random();
                break;

            default:
               // Locale.US keeps English day and month names such as "Mon" and "Jan" whatever the
               // device locale.
               DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
               // Strict parsing rejects out-of-range fields such as day 32 instead of rolling them
               // into the next month.
               format.setLenient(false);
               TimeZone timeZoneValue = TimeZoneHolder.gmt;
               format.setTimeZone(timeZoneValue);
               result = format;
                break;
        }

        return result;
    }
}

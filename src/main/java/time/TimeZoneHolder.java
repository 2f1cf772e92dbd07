package time;

import java.util.TimeZone;

// Plain form of a library-internal type used by the library copy random.ThreadLocalHolder.
/** The GMT time zone. */
public final class TimeZoneHolder {
    public static final TimeZone gmt = TimeZone.getTimeZone("GMT");

    private TimeZoneHolder() {
    }
}

package format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for dates and other display text shared by many screens.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Reads date with fromPattern and writes it with toPattern. An empty, null or unparseable
     * date gives "".
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The locale used for formatting numbers shown in lists.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Spells a digit string one character at a time (spaces between), so TalkBack reads each
     * digit instead of one large number. Spaces already in the text are dropped.
     */
    public static String toSpeechText(android.content.Context context, String digits) {
        if (digits == null) {
            return "";
        }
        StringBuilder spoken = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c == ' ') {
                continue;
            }
            if (spoken.length() > 0) {
                spoken.append(' ');
            }
            spoken.append(c);
        }
        return spoken.toString();
    }

    /**
     * True for a URL whose scheme is not http(s), mujipassport or tel: such a link is handed to
     * another app. A URL without a scheme gives false.
     */
    public static boolean isExternalUrl(String url) {
        if (url == null) {
            return false;
        }
        int colon = url.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        String scheme = url.substring(0, colon).toLowerCase(Locale.ROOT);
        if (!scheme.matches("[a-z][a-z0-9+.-]*")) {
            return false;
        }
        return !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("mujipassport") && !scheme.equals("tel");
    }

    /**
     * Distance text: from 1000 m on, kmFormat with the kilometres as a float (e.g. "%.1f km"),
     * below that meterFormat with the whole metres as an int (e.g. "%d m").
     */
    public static String formatDistance(String kmFormat, String meterFormat, float meters) {
        if (meters >= 1000f) {
            return String.format(getLocale(), kmFormat, meters / 1000f);
        }
        return String.format(getLocale(), meterFormat, Math.round(meters));
    }

    /**
     * The display size in pixels (x width, y height).
     */
    public static android.graphics.Point getDisplaySize(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new android.graphics.Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * State of the deterministic random sequence: set it to a seed, then each nextRandom() gives
     * the next value, so one seed always gives the same values in the same order.
     */
    public static long randomSeed;

    /**
     * The next value of the sequence started at randomSeed: never negative.
     */
    public static int nextRandom() {
        randomSeed = (randomSeed * 1103515245L + 12345L) & 0x7fffffffL;
        return (int) randomSeed;
    }

    private static uuid.PayUuidUtil payUuidUtil;

    /**
     * The shared PayUuidUtil.
     */
    public static synchronized uuid.PayUuidUtil getPayUuidUtil() {
        if (payUuidUtil == null) {
            payUuidUtil = new uuid.PayUuidUtil();
        }
        return payUuidUtil;
    }

    /**
     * Reports an error that has no other place to go: to the current thread's uncaught-exception
     * handler, or printed when there is none.
     */
    public static void reportError(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        } else {
            error.printStackTrace();
        }
    }
}

/*
 * Static helpers for socket stream wrapping, saturating request counters, string appending, URL
 * building, progression bounds, MIME type choice, biometric availability and an auth lock check.
 * The URL helpers share one pattern: concat inserts two string-resource segments between base and
 * path, and runs of slashes are collapsed except right after "http:" or "https:". appendQuery then
 * parses the result with OkHttp's HttpUrl, adds the String query values and returns the text after
 * a round trip through java.net.URL. As a ComponentLookup, get and getAll answer through provider
 * lookups, and subclasses supply setFloat and setInt.
 */
package app.support;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.SingleMimeType;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.checks.NullChecks;

import app.components.ComponentLookup;
import app.components.UnmatchedCaseException;

import app.debug.ClassTag;

import kotlin.jvm.functions.Function1;

import okhttp3.HttpUrl;

import app.inject.ValueProvider;

import app.io.BufferedInput;
import app.io.InputSource;
import app.io.SinkWrapper;
import app.io.SocketTimeout;
import app.io.SourceWrapper;

import app.rx.ErrorHooks;

import app.strings.Concat;

import app.support2.ImageProcessor;
import app.support2.LocaleConstants;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import app.passport.callback.ResponseCallback;

import format.DateFormatter;

import providers.MultiPurposeHandler;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public abstract class CommonUtils implements ComponentLookup {
    /**
     * The raw output stream is wrapped in a sink with the socket's timeout, and that sink is
     * wrapped once more with the same timeout; callers get the outer wrapper.
     */
    public static final SinkWrapper socketSink(Socket socket) throws IOException {
        SocketTimeout timeout = new SocketTimeout(socket);
        OutputStream outputStream = socket.getOutputStream();
        NullChecks.checkExpressionNotNull(outputStream, "getOutputStream()");
        SinkWrapper sink = new SinkWrapper(outputStream, timeout);
        return new SinkWrapper(timeout, sink);
    }

    /**
     * Mirrors socketSink for input: the inner source wraps the stream, and the outer source wraps
     * the inner one with the same timeout.
     */
    public static final SourceWrapper socketSource(Socket socket) throws IOException {
        SocketTimeout timeout = new SocketTimeout(socket);
        InputStream inputStream = socket.getInputStream();
        NullChecks.checkExpressionNotNull(inputStream, "getInputStream()");
        SourceWrapper source = new SourceWrapper(inputStream, 1, timeout);
        return new SourceWrapper(timeout, 0, source);
    }

    public static ClassTag tagFor(Object target) {
        return new ClassTag(target.getClass().getSimpleName());
    }

    // Adds to the counter, saturating at Long.MAX_VALUE; returns the previous value.
    public static long addRequested(AtomicLong requested, long amount) {
        long current;
        // The loop retries until compareAndSet wins, so concurrent adders work against a fresh
        // value. For example, current 5 and amount 3 store 8 and return 5.
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!requested.compareAndSet(current, addCapped(current, amount)));
        return current;
    }

    /**
     * When both values are non-negative, an overflowing sum wraps to a negative number, which maps
     * to Long.MAX_VALUE; for example, Long.MAX_VALUE - 1 plus 5 gives Long.MAX_VALUE. Any negative
     * sum is mapped the same way.
     */
    public static long addCapped(long first, long second) {
        long sum = first + second;
        return sum < 0L ? Long.MAX_VALUE : sum;
    }

    /**
     * A given transform takes precedence over the element's type. Without one, null and
     * CharSequence values are appended as is, and StringBuilder writes null as the text "null". A
     * Character is appended as a single char, and anything else goes through String.valueOf.
     */
    public static void appendElement(StringBuilder builder, Object element, Function1 transform) throws IOException {
        if (transform != null) {
            ((Appendable) builder).append((CharSequence) transform.invoke(element));
        } else if (element == null || element instanceof CharSequence) {
            ((Appendable) builder).append((CharSequence) element);
        } else if (element instanceof Character) {
            ((Appendable) builder).append(((Character) element).charValue());
        } else {
            ((Appendable) builder).append((CharSequence) String.valueOf(element));
        }
    }

    public static final BufferedInput buffer(InputSource source) {
        NullChecks.checkParameterNotNull(source, "$this$buffer");
        return new BufferedInput(source);
    }

    /**
     * Zero passes. The builder is pre-sized to the name plus room for the fixed text and the
     * number.
     */
    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            int capacity = name.length() + 40;
            String message = new StringBuilder(capacity).append(name).append(" cannot be negative but was: ").append(value).toString();
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    // Runs the callable at once and hands back its result; a checked exception is rethrown unchecked.
    public static <T> T resolve(Callable callable) {
        try {
            // The cast is unchecked, so a wrong T shows up as a ClassCastException where the
            // caller uses the result.
            return (T) callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static ResponseCallback createRequestHeader(Context context) {
        return MultiPurposeHandler.buildParams(context);
    }

    public static String formatDate(String date, String fromPattern, String toPattern) {
        return DateFormatter.formatDate(date, fromPattern, toPattern);
    }

    public static String joinPath(String base, String path) {
        // The URL comes entirely from concat; logCaller does not change it.
        String url = concat(base, path);
        AppUtils.logCaller();
        return url;
    }

    public static String buildUrlWithQuery(Bundle query, String url) {
        String result = appendQuery(query, url.replaceAll("(?<!(http:|https:))/+", "/"));
        AppUtils.logCaller();
        return result;
    }

    public static String joinUrlPath(String base, String path, boolean useApiPath) {
        // With useApiPath, concat inserts the two resource segments. Otherwise base and path are
        // joined with one slash and collapsed the same way. No query is added, because the Bundle
        // is null.
        String result = appendQuery(null, useApiPath ? concat(base, path) : (base + "/" + path).replaceAll("(?<!(http:|https:))/+", "/"));
        AppUtils.logCaller();
        return result;
    }

    /**
     * Returns the last value that a progression from start toward end actually reaches, moving end
     * back toward start to the nearest value congruent to start modulo step. Each % result is
     * shifted into 0..step-1 because Java's remainder keeps the dividend's sign. Example: start 1,
     * end 10, step 4 gives endRest 2, startRest 1, diff 1, result 9 (1, 5, 9). If start >= end,
     * end is returned unchanged.
     */
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                int endMod = end % step;
                int endRest = endMod < 0 ? endMod + step : endMod;
                int startMod = start % step;
                int diff = (endRest - (startMod < 0 ? startMod + step : startMod)) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else {
            // Only step <= 0 reaches here: zero is rejected, and a negative step takes the
            // descending branch.
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            // Descending example: start 10, end 1, step -4 gives startRest 2, endRest 1, diff 1,
            // result 2 (10, 6, 2). If start <= end, end comes back unchanged.
            if (start > end) {
                int absStep = -step;
                int startMod = start % absStep;
                int startRest = startMod < 0 ? startMod + absStep : startMod;
                int endMod = end % absStep;
                int diff = (startRest - (endMod < 0 ? endMod + absStep : endMod)) % absStep;
                end += diff < 0 ? diff + absStep : diff;
            }
        }
        return end;
    }

    public static String concat(String base, String path) {
        // Both middle segments come from string resources of MujiApplication.instance, so that
        // instance must be set before any URL is built here.
        return (base + "/" + MujiApplication.instance.getString(2131821781) + "/" + MujiApplication.instance.getString(2131821780) + "/"
                + path).replaceAll("(?<!(http:|https:))/+", "/");
    }

    public static String appendQuery(Bundle query, String url) {
        NullChecks.checkParameterNotNull(url, "$this$toHttpUrlOrNull");
        HttpUrl parsed = null;
        try {
            parsed = HttpUrl.get(url);
        } catch (IllegalArgumentException e) {
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        // Only String values are added, and other Bundle value types are skipped.
        if (query != null && !query.isEmpty()) {
            for (String key : query.keySet()) {
                Object value = query.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    NullChecks.checkParameterNotNull(key, "name");
                    // The name and the value are encoded with the query-component encode set.
                    builder.addQueryParameter(key, text);
                }
            }
        }
        // The built HttpUrl is turned back into text through java.net.URL; a MalformedURLException
        // is rethrown wrapped in a RuntimeException.
        HttpUrl result = builder.build();
        URL javaUrl;
        try {
            javaUrl = new URL(result.toString());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        return javaUrl.toString();
    }

    public static String mimeTypeOf(VisualMediaType input) {
        // ImageOnly maps to the image wildcard and SingleMimeType to its own MIME type. Any other
        // VisualMediaType subtype throws UnmatchedCaseException.
        NullChecks.checkNonNullParameter(input, "input");
        String mimeType;
        if (input instanceof ImageOnly) {
            mimeType = "image/*";
        } else {
            if (!(input instanceof SingleMimeType)) {
                throw new UnmatchedCaseException(6);
            }
            mimeType = ((SingleMimeType) input).getMimeType();
        }
        return mimeType;
    }

    public static final boolean isSockNameError(AssertionError e) {
        // The result is true only when the error has a cause and its own message contains
        // "getsockname failed", compared case-sensitively. A null message gives false.
        Throwable cause = e.getCause();
        boolean result = false;
        if (cause != null) {
            String message = e.getMessage();
            if (message != null ? StringsKt.contains(message, "getsockname failed", false) : false) {
                result = true;
            }
        }
        return result;
    }

    public static boolean canUseBiometric() {
        Context context = ImageProcessor.instance.context;
        int sdkInt = Build.VERSION.SDK_INT;
        BiometricManager manager = null;
        FingerprintManagerCompat compat;
        // From API 29 the platform BiometricManager answers. Below that, FingerprintManagerCompat
        // is used, and the branches after it assign 12 when no hardware is detected, 11 when
        // nothing is enrolled and 0 otherwise.
        if (sdkInt >= 29) {
            manager = context.getSystemService(BiometricManager.class);
            compat = null;
        } else {
            compat = FingerprintManagerCompat.from(context);
        }
        int status;
        // This repeats the SDK split above, so the API 29 path always uses the manager fetched
        // there, and older versions use compat.
        if (Build.VERSION.SDK_INT >= 29) {
            status = manager.canAuthenticate();
        } else if (!compat.isHardwareDetected()) {
            status = 12;
        } else if (!compat.hasEnrolledFingerprints()) {
            status = 11;
        } else {
            status = 0;
        }
        // 11 means the hardware is present but nothing is enrolled yet.
        return status == 0 || status == 11;
    }

    public static boolean isAuthLocked() {
        // Reads the default preferences of ImageProcessor.instance.context. A stored moment one
        // hour ahead gives true, and one already passed gives false.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context);
        String unlockDate = "";
        // The stored value uses the pattern yyyyMMddHHmmss. An empty or unparseable value counts
        // as not locked.
        String stored = defaultSharedPreferences.getString("authUnlockDate", "");
        if (stored != null && !stored.equals("")) {
            unlockDate = stored;
        }
        if (unlockDate.isEmpty()) {
            return false;
        }
        Date until;
        Date now;
        try {
            // The stored text is parsed with the locale from LocaleConstants and the device's
            // default time zone, then compared with the current time.
            until = new SimpleDateFormat("yyyyMMddHHmmss", LocaleConstants.japanLocale).parse(unlockDate);
            now = new Date();
        } catch (ParseException e) {
            e.getMessage();
            AppUtils.logCaller();
            return false;
        }
        // Locked only while the current time is strictly before the stored moment.
        if (now.before(until)) {
            return true;
        }
        return false;
    }

    public static void logDebug() {
        // Log.isLoggable only asks whether this tag is enabled at level 3, which is Log.DEBUG; it
        // writes nothing.
        Log.isLoggable("FIAM.Headless", 3);
    }

    public static void logInfo() {
        // Same query at level 4, which is Log.INFO.
        Log.isLoggable("FIAM.Headless", 4);
    }

    // Subtracts the produced amount; unbounded (Long.MAX_VALUE) stays untouched.
    public static void produced(AtomicLong requested, long amount) {
        long current;
        long remaining;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return;
            }
            remaining = current - amount;
            // Producing more than was requested reports an IllegalStateException to ErrorHooks
            // with the negative remainder and stores 0. For example, current 2 and amount 5 report
            // -3.
            if (remaining < 0L) {
                ErrorHooks.onError(new IllegalStateException(Concat.withNumber(remaining, "More produced than requested: ")));
                remaining = 0L;
            }
        } while (!requested.compareAndSet(current, remaining));
    }

    @Override
    public Object get(Class type) {
        // When no provider exists for the type, get returns null; otherwise the provider is asked
        // on every call.
        ValueProvider provider = getProvider(type);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    @Override
    public Set getAll(Class type) {
        return (Set) getAllProvider(type).get();
    }

    public abstract void setFloat(float value);

    public abstract void setInt(int value);
}

/*
 * Static helpers for comparing byte ranges and checking arguments, for parsing media types, HTTP
 * status lines and JSON text, for looking up Android drawables, colour lists and parent
 * activities, for integer ranges, and for subscribing to a publisher that can yield its value at
 * once. Each parser reports bad input by throwing IllegalArgumentException, ProtocolException or a
 * Gson exception. The methods share little state: only getDrawable reads and clears
 * sVectorDrawablesEnabled, and only getTransitionAlpha uses the two transition-alpha fields for
 * its one-time reflective lookup. The class is abstract with an abstract setEnabled, so
 * getTransitionAlpha is reached through a subclass instance while every other method is static.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import okhttp3.internal.http.StatusLine;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import httpclient.MediaType;
import okhttp3.Protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.view.View;

import app.drawable.DrawableResources;
import functions.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import android.app.Activity;

import errors.Exceptions;

import subscribers.Subscriber;

import androidx.appcompat.view.ContextThemeWrapper;
import checks.ObjectHelper;

import publishers.Publisher;

import com.google.gson.JsonParseException;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import subscriptions.EmptySubscription;
import subscriptions.ScalarSubscription;

import androidx.core.content.res.ResourcesCompat;
import resources.ThemeDrawablesLoader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ProtocolException;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AppUtils {
    /**
     * Volatile, so a false written by one thread after a NoClassDefFoundError is seen by the
     * others; the shown code never sets it back to true, so later getDrawable calls go straight to
     * ResourcesCompat.
     */
    public static volatile boolean sVectorDrawablesEnabled = true;
    /**
     * Set after the first lookup whether or not the method was found, so a failed lookup is not
     * retried on each call.
     */
    public static boolean sTransitionAlphaLookedUp;
    public static Method sAlphaMethod;
    public static boolean sAlphaMethodLookedUp;
    /**
     * Holds the result of that lookup; it stays null when View declares no such method, and
     * getTransitionAlpha then uses its tag-based fallback.
     */
    public static Method sTransitionAlphaMethod;

    /**
     * Compares length bytes of a starting at aOffset with those of b starting at bOffset and stops
     * at the first difference; bounds are not checked first. Example: a={1,2,3}, b={9,2,3},
     * aOffset=1, bOffset=1, length=2 compares 2 with 2 and 3 with 3 and returns true; a length of
     * 0 returns true without reading either array.
     */
    public static final boolean rangeEquals(int aOffset, int bOffset, int length, byte[] a, byte[] b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        for (int i = 0; i < length; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object obj) {
        checkNotNullMessage(obj, "Argument must not be null");
    }

    public static void checkNotNullMessage(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * OR-ing offset and byteCount gives a negative value when either one is negative, because the
     * sign bit survives. Testing size - offset < byteCount, after offset <= size is known, avoids
     * the overflow that offset + byteCount could hit. Example: size=10, offset=4, byteCount=7
     * gives 10-4=6 < 7, so it throws with "size=10 offset=4 byteCount=7".
     */
    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            StringBuilder sb = new StringBuilder();
            sb.append("size=");
            sb.append(size);
            sb.append(" offset=");
            sb.append(offset);
            sb.append(" byteCount=");
            sb.append(byteCount);
            throw new ArrayIndexOutOfBoundsException(sb.toString());
        }
    }

    /**
     * The exception is neither rethrown nor wrapped, so the caller carries on after its catch
     * block.
     */
    public static void logException(Exception e) {
        logCaller();
        e.getLocalizedMessage();
    }

    /**
     * lookingAt matches type/subtype only at the start of the string, and the parameter loop then
     * resumes where that match ended. Only the charset parameter is kept; other parameters are
     * stepped over. Any remaining text that PARAMETER cannot match throws.
     */
    public static MediaType parseMediaType(String mediaType) {
        Intrinsics.checkNotNullParameter(mediaType, "$this$toMediaType");
        Matcher typeSubtype = MediaType.TYPE_SUBTYPE.matcher(mediaType);
        if (typeSubtype.lookingAt()) {
            String type = typeSubtype.group(1);
            Intrinsics.checkNotNullExpressionValue(type, "typeSubtype.group(1)");
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "Locale.US");
            String lowerCaseType = type.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCaseType, "(this as java.lang.String).toLowerCase(locale)");
            String subtype = typeSubtype.group(2);
            Intrinsics.checkNotNullExpressionValue(subtype, "typeSubtype.group(2)");
            String lowerCaseSubtype = subtype.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCaseSubtype, "(this as java.lang.String).toLowerCase(locale)");
            Matcher parameter = MediaType.PARAMETER.matcher(mediaType);
            int end = typeSubtype.end();
            String charset = null;
            // Each pass matches one parameter starting at end and moves end to that match's end,
            // so the loop stops only once the whole string has been consumed.
            while (end < mediaType.length()) {
                parameter.region(end, mediaType.length());
                if (parameter.lookingAt()) {
                    String name = parameter.group(1);
                    if (name != null && name.equalsIgnoreCase("charset")) {
                        String value = parameter.group(2);
                        // A value found in group 2 that is wrapped in single quotes and longer
                        // than two characters loses its quotes, so 'utf-8' becomes utf-8.
                        if (value == null) {
                            value = parameter.group(3);
                            Intrinsics.checkNotNullExpressionValue(value, "parameter.group(3)");
                        } else if (StringsKt.startsWith(value, "'", false) && value.endsWith("'") && value.length() > 2) {
                            value = value.substring(1, value.length() - 1);
                            Intrinsics.checkNotNullExpressionValue(value, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                        }
                        // A repeated charset that differs only in case is accepted, and the later
                        // value wins: "charset=utf-8; charset=UTF-8" keeps UTF-8, while
                        // "charset=utf-8; charset=ascii" throws.
                        if (charset != null && !value.equalsIgnoreCase(charset)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Multiple charsets defined: \"");
                            sb.append(charset);
                            sb.append("\" and: \"");
                            sb.append(value);
                            sb.append("\" for: \"");
                            throw new IllegalArgumentException((sb.toString() + mediaType + '\"').toString());
                        }
                        end = parameter.end();
                        charset = value;
                    } else {
                        end = parameter.end();
                    }
                } else {
                    String substring = mediaType.substring(end);
                    Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
                    throw new IllegalArgumentException(("Parameter is not formatted correctly: \"" + substring + "\" for: \"" + mediaType + '\"').toString());
                }
            }
            // The MediaType is built from the whole input string and from the last charset seen,
            // or null when there was none.
            return new MediaType(mediaType, charset);
        }
        throw new IllegalArgumentException(("No subtype found for: \"" + mediaType + '\"').toString());
    }

    /**
     * When the attribute holds a non-zero resource id, that id is resolved through the context.
     * The method falls back to the TypedArray's own value when the attribute is missing, the id is
     * 0 (for example a literal colour), or the context lookup returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Object lock = DrawableResources.placeholder;
                ColorStateList colorStateList = context.getColorStateList(resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * When vector drawables are enabled, DrawableResources is tried first, with a context themed
     * by theme when one is given. A NoClassDefFoundError turns that path off for good, and a
     * NotFoundException falls through. In both cases, and whenever the flag is already false,
     * ResourcesCompat loads the drawable with theme, or with targetContext's theme when theme is
     * null.
     */
    public static Drawable getDrawable(Context context, Context targetContext, int resId, Resources.Theme theme) {
        try {
            if (sVectorDrawablesEnabled) {
                Context drawableContext;
                if (theme != null) {
                    ContextThemeWrapper themedContext = new ContextThemeWrapper(targetContext, theme);
                    drawableContext = themedContext;
                } else {
                    drawableContext = targetContext;
                }
                return DrawableResources.getDrawable(drawableContext, resId);
            }
        } catch (NoClassDefFoundError e) {
            sVectorDrawablesEnabled = false;
        } catch (IllegalStateException e) {
            // An IllegalStateException is rethrown when both contexts share a package name; only a
            // lookup into another package's resources is retried through ContextCompat.
            if (context.getPackageName().equals(targetContext.getPackageName())) {
                throw e;
            }
            return androidx.core.content.ContextCompat.getDrawable(targetContext, resId);
        } catch (Resources.NotFoundException e) {
        }
        Resources.Theme drawableTheme = theme == null ? targetContext.getTheme() : theme;
        Resources resources = targetContext.getResources();
        Object lock = ThemeDrawablesLoader.lock;
        return ResourcesCompat.getDrawable(resources, resId, drawableTheme);
    }

    /**
     * Returns null when the component declares no parent. Otherwise the parent is addressed in the
     * component's own package: a parent that declares no parent of its own gets
     * Intent.makeMainActivity (ACTION_MAIN with CATEGORY_LAUNCHER), and any other parent gets a
     * plain explicit intent. A NameNotFoundException propagates to the caller.
     */
    public static Intent getParentActivityIntent(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName target = new ComponentName(componentName.getPackageName(), parentActivityName);
        return getParentActivityName(context, target) == null ? Intent.makeMainActivity(target) : new Intent().setComponent(target);
    }

    /**
     * NavUtils is asked first, and the manual lookup runs only when it returns null. An unknown
     * activity turns into an IllegalArgumentException, but an unknown parent just gives null.
     */
    public static Intent getSupportParentIntent(Activity activity) {
        Intent intent = androidx.core.app.NavUtils.getParentActivityIntent(activity);
        if (intent != null) {
            return intent;
        }
        try {
            String parentActivityName = getParentActivityName(activity, activity.getComponentName());
            if (parentActivityName == null) {
                return null;
            }
            // The ComponentName(Context, String) constructor takes its package name from the
            // activity.
            ComponentName componentName = new ComponentName(activity, parentActivityName);
            try {
                if (getParentActivityName(activity, componentName) == null) {
                    return Intent.makeMainActivity(componentName);
                }
                return new Intent().setComponent(componentName);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The parentActivityName attribute wins. Otherwise the name comes from the
     * android.support.PARENT_ACTIVITY meta-data, and null is returned when there is no meta-data
     * or no such key. The flag set passed to getActivityInfo depends on the SDK level.
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        int flags;
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 29) {
            flags = 269222528;
        } else {
            flags = 787072;
        }
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, flags);
        String parentActivityName = activityInfo.parentActivityName;
        if (parentActivityName != null) {
            return parentActivityName;
        }
        BaseBundle metaData = activityInfo.metaData;
        if (metaData == null) {
            return null;
        }
        String parent = metaData.getString("android.support.PARENT_ACTIVITY");
        if (parent == null) {
            return null;
        }
        // A leading dot marks a name relative to the app, so it is prefixed with the context's
        // package name: ".Home" in package a.b becomes "a.b.Home".
        if (parent.charAt(0) != '.') {
            return parent;
        }
        return context.getPackageName() + parent;
    }

    // Looks up the calling class, method and line; the results are not used.
    public static void logCaller() {
        // The frame is taken at a fixed depth from the getStackTrace call, so which frame it reads
        // depends on how logCaller was reached; going through logException adds one frame.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        // Splitting on runs of dots keeps the last piece, so "a.b.C$1" gives "C$1".
        String[] parts = Pattern.compile("[\\.]+").split(className);
        String simpleClassName = parts[parts.length - 1];
        stackTraceElement.getMethodName();
        stackTraceElement.getLineNumber();
    }

    /**
     * Accepts "HTTP/1.x CODE MESSAGE" and the "ICY CODE MESSAGE" form, which maps to HTTP_1_0.
     * Example: "HTTP/1.1 404 Not Found" has a space at index 8 and '1' at index 7, so it is
     * HTTP_1_1 with the code taken from indexes 9-11 ("404") and the message from index 13 ("Not
     * Found"). "ICY 200 OK" gives code 200 and message "OK", and "HTTP/1.1 200" gives an empty
     * message.
     */
    public static StatusLine parseStatusLine(String statusLine) throws ProtocolException {
        int codeStart;
        Protocol protocol;
        Intrinsics.checkNotNullParameter(statusLine, "statusLine");
        if (StringsKt.startsWith(statusLine, "HTTP/1.", false)) {
            codeStart = 9;
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            // Subtracting '0' maps the digit to 0 or 1; any other character at index 7 is rejected
            // below.
            int minorVersion = statusLine.charAt(7) - '0';
            if (minorVersion == 0) {
                protocol = Protocol.HTTP_1_0;
            } else if (minorVersion == 1) {
                protocol = Protocol.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
        } else if (StringsKt.startsWith(statusLine, "ICY ", false)) {
            protocol = Protocol.HTTP_1_0;
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        int codeEnd = codeStart + 3;
        if (statusLine.length() < codeEnd) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        int code;
        try {
            String codeText = statusLine.substring(codeStart, codeEnd);
            Intrinsics.checkNotNullExpressionValue(codeText, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            code = Integer.parseInt(codeText);
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        String message;
        // Text after the code has to start with a space, so "HTTP/1.1 200x" throws; the message
        // starts just past that space.
        if (statusLine.length() > codeEnd) {
            if (statusLine.charAt(codeEnd) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            message = statusLine.substring(codeStart + 4);
            Intrinsics.checkNotNullExpressionValue(message, "(this as java.lang.String).substring(startIndex)");
        } else {
            message = "";
        }
        return new StatusLine(protocol, code, message);
    }

    /**
     * Parses exactly one JSON value, leniently, through parseReader. Any non-null result must be
     * followed by END_DOCUMENT, so "1 2" throws JsonSyntaxException. Malformed text and bad
     * numbers also become JsonSyntaxException, and reader failures become JsonIOException.
     */
    public static JsonElement parseJson(String json) {
        StringReader stringReader = new StringReader(json);
        try {
            JsonReader jsonReader = new JsonReader(stringReader);
            JsonElement element = parseReader(jsonReader);
            if (!(element instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new com.google.gson.JsonSyntaxException("Did not consume the entire document.");
            }
            return element;
        } catch (MalformedJsonException e) {
            throw new com.google.gson.JsonSyntaxException(e);
        } catch (IOException e) {
            throw new com.google.gson.JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new com.google.gson.JsonSyntaxException(e);
        }
    }

    /**
     * Leniency is forced on for the parse, and the caller's setting is restored in finally, even
     * when the parse throws. Stack overflow from deep nesting and running out of memory are both
     * rethrown as JsonParseException.
     */
    public static JsonElement parseReader(JsonReader jsonReader) {
        boolean lenient = jsonReader.isLenient();
        jsonReader.setLenient(true);
        try {
            return com.google.gson.internal.Streams.parse(jsonReader);
        } catch (StackOverflowError e) {
            throw new JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", e);
        } catch (OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", e);
        } finally {
            jsonReader.setLenient(lenient);
        }
    }

    /**
     * Keeps first and last and sets the magnitude of the step while keeping its direction.
     * Example: a progression from 10 down to 1 with step -1 and a step of 3 gives step -3. A step
     * of 0 or below throws.
     */
    public static IntProgression withStep(IntProgression intProgression, int step) {
        Intrinsics.checkParameterIsNotNull(intProgression, "<this>");
        if (step > 0) {
            if (intProgression.getStep() <= 0) {
                step = -step;
            }
            return new IntProgression(intProgression.getFirst(), intProgression.getLast(), step);
        }
        throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
    }

    /**
     * Int addition wraps on overflow with no error, and an empty array sums to 0.
     */
    public static int sumInts(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    /**
     * Returns false only when publisher is not a Callable, leaving the caller to subscribe the
     * usual way; any true result means the subscriber has already been handled here. A null value
     * completes the subscriber at once, and a failing call or mapper ends it through
     * EmptySubscription.error. A mapped publisher that is itself Callable hands its value over
     * through a ScalarSubscription, and any other mapped publisher is subscribed directly.
     */
    public static boolean subscribeCallablePublisher(Publisher publisher, Subscriber subscriber, Function function) {
        Object value;
        if (!(publisher instanceof Callable)) {
            return false;
        }
        try {
            value = ((Callable) publisher).call();
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            EmptySubscription.error(th, subscriber);
            return true;
        }
        if (value == null) {
            EmptySubscription.complete(subscriber);
            return true;
        }
        Publisher mappedPublisher;
        try {
            Object apply = function.apply(value);
            // The mapper has to return a publisher; a null result fails requireNonNull and reaches
            // the subscriber as an error.
            ObjectHelper.requireNonNull(apply, "The mapper returned a null Publisher");
            mappedPublisher = (Publisher) apply;
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            EmptySubscription.error(th, subscriber);
            return true;
        }
        if (mappedPublisher instanceof Callable) {
            Object result;
            try {
                result = ((Callable) mappedPublisher).call();
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                EmptySubscription.error(th, subscriber);
                return true;
            }
            if (result == null) {
                EmptySubscription.complete(subscriber);
                return true;
            }
            subscriber.onSubscribe(new ScalarSubscription(subscriber, result));
        } else {
            mappedPublisher.subscribe(subscriber);
        }
        return true;
    }

    /**
     * Builds the half-open range start until endExclusive as the closed range [start,
     * endExclusive-1]: intRangeTo(0, 5) is 0..4 and intRangeTo(5, 5) is 5..4, which is empty.
     * Integer.MIN_VALUE returns EMPTY because subtracting 1 would wrap around.
     */
    public static IntRange intRangeTo(int start, int endExclusive) {
        if (endExclusive <= Integer.MIN_VALUE) {
            IntRange intRange = IntRange.Companion.getEMPTY();
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, endExclusive - 1);
    }

    public float getTransitionAlpha(View view) {
        // setAccessible is needed because the method is looked up by name rather than called
        // through the public API; without the lookup, method stays null.
        if (!sTransitionAlphaLookedUp) {
            try {
                (AppUtils.sTransitionAlphaMethod = View.class.getDeclaredMethod("getTransitionAlpha")).setAccessible(true);
            } catch (NoSuchMethodException e) {
            }
            sTransitionAlphaLookedUp = true;
        }
        Method method = AppUtils.sTransitionAlphaMethod;
        if (method != null) {
            try {
                return (Float) method.invoke(view);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        // Fallback: the alpha stored in the view's tag is divided out of the current alpha.
        Float savedAlpha = (Float) view.getTag(2131297109);
        // Example: an alpha of 0.4 with a saved tag of 0.8 gives 0.5; with no tag the plain alpha
        // is returned.
        return savedAlpha != null ? view.getAlpha() / savedAlpha.floatValue() : view.getAlpha();
    }

    public abstract void setEnabled(boolean enabled);
}

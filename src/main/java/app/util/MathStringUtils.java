/*
 * Static helpers with no shared state: small arithmetic, string and StringBuilder concatenation,
 * map construction, and a few one-step operations on a Parcel, an Iterator and a list of
 * LicenseText.
 */
package app.util;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.amazonaws.regions.Region;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.protobuf.VarintSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velnebex.passport.android.model.LicenseText;

import serialization.TypeSerializer;

public abstract class MathStringUtils
{
    /**
     * Computes (t - v0) * v1 + arg; for t=5, v0=2, v1=3, arg=1 that is 10.
     */
    public static float lerp(float t, float v0, float v1, float arg)
    {
        return (t - v0) * v1 + arg;
    }

    /**
     * Adds the unsigned varint byte length of stringSize to the other three; 300 needs two varint
     * bytes, so (300, 1, 1, 1) gives 5.
     */
    public static int computeSize(int stringSize, int stringPow, int odd, int size)
    {
        return VarintSize.computeUInt32SizeNoTag(stringSize) + stringPow + odd + size;
    }

    /**
     * Int arithmetic wraps on overflow, and a null str throws NullPointerException.
     */
    public static int hashWithSeed(int hash, int coeff, String str)
    {
        return (str.hashCode() + hash) * coeff;
    }

    public static int lengthPlus(int offset, String str)
    {
        // A null str counts as the four characters of "null".
        return String.valueOf(str).length() + offset;
    }

    public static Region addRegion(String tag1, String tag2, ArrayList result)
    {
        Region r = new Region(tag1, tag2);
        result.add(r);
        return r;
    }

    /**
     * The parcel is recycled once the binder is read, so the caller must not use it again.
     */
    public static IObjectWrapper readWrapper(Parcel target)
    {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(target.readStrongBinder());
        target.recycle();
        return wrapper;
    }

    /**
     * Consumes one element; a null element throws NullPointerException, otherwise a new exception
     * is returned rather than thrown.
     */
    public static ClassCastException castError(Iterator feed)
    {
        feed.next().getClass();
        return new ClassCastException();
    }

    /**
     * number only sets the builder's starting capacity: buildString(16, 7, "x") returns "x7".
     */
    public static String buildString(int number, int arg, String app)
    {
        return new StringBuilder(number).append(app).append(arg).toString();
    }

    public static String appendInt(int number, String arg)
    {
        return new StringBuilder(arg).append(number).toString();
    }

    public static String appendLong(long number, String arg)
    {
        return new StringBuilder(arg).append(number).toString();
    }

    /**
     * Appends in the order one, two, four, three: ("a", 1, 2, "b") gives "a1b2".
     */
    public static String concatFour(String one, int two, int three, String four)
    {
        return new StringBuilder(one).append(two).append(four).append(three).toString();
    }

    public static String concatFragment(String one, Fragment two, String three)
    {
        return new StringBuilder(one).append(two).append(three).toString();
    }

    public static String concat(String one, String two)
    {
        return one + two;
    }

    public static String concatThree(String sb, String s, String feed)
    {
        return new StringBuilder(sb).append(s).append(feed).toString();
    }

    /**
     * Mutates builder and returns its whole contents, including anything it already held.
     */
    public static String appendBoth(StringBuilder builder, String s, String append)
    {
        builder.append(s);
        builder.append(append);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String arg)
    {
        return new StringBuilder().append(arg);
    }

    public static StringBuilder newBuilderWith(String arg0, String arg1, String arg2)
    {
        return new StringBuilder(arg0).append(arg1).append(arg2);
    }

    public static HashMap singletonMap(Class aClass, TypeSerializer aSerializeBar)
    {
        final HashMap map = new HashMap();
        map.put(aClass, aSerializeBar);
        return map;
    }

    public static Map unmodifiableCopy(HashMap serializers)
    {
        // Copies before wrapping, so later changes to serializers do not show through.
        return Collections.unmodifiableMap(new HashMap(serializers));
    }

    /**
     * The given LicenseText is stored in the list and a new one is returned in its place.
     */
    public static LicenseText addLicense(List appBeanList, LicenseText consumer)
    {
        final LicenseText s2 = consumer;
        appBeanList.add(s2);
        consumer = new LicenseText();
        return consumer;
    }

    /**
     * Returns normally only for null.
     */
    public static void requireNull(Object arg)
    {
        if (null != arg)
        {
            throw new ClassCastException();
        }
    }

    /**
     * Everything in sb, not just s and append, is copied into builder.
     */
    public static void appendTwice(StringBuilder sb, String s, String append, StringBuilder builder)
    {
        sb.append(s);
        sb.append(append);
        builder.append(sb.toString());
    }

    /**
     * The text set on consumer comes from builder rather than sb, and the int is used as gravity.
     */
    public static void appendAndSet(StringBuilder sb, String s, StringBuilder builder, LicenseText consumer, int append)
    {
        sb.append(s);
        consumer.setText(new String(builder));
        consumer.setGravity(append);
    }
}

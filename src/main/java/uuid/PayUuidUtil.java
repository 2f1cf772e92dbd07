package uuid;

import android.util.Base64;

import com.adobe.marketing.mobile.AdobeCallback;
import com.google.gson.internal.ObjectConstructor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Encodes and decodes the stored pay UUID and PIN (Base64 of the UTF-8 text). As an object
 * creator of the JSON constructor lookup in ResponseCallback, kind picks what construct() makes:
 * 20 concurrent map, 21 map, 22 sorted set, 23 queue, 25 plain object.
 */
public final class PayUuidUtil implements ObjectConstructor, AdobeCallback {
    public final int kind;

    public PayUuidUtil() {
        this.kind = 0;
    }

    public PayUuidUtil(int kind) {
        this.kind = kind;
    }

    public String encodeUuid(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(uuid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decodeUuid(String encoded) {
        return decode(encoded);
    }

    public static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The stored (encoded) pay UUID as the plain UUID the pay API takes; "" stays "".
     */
    public static String normalizeUuid(String uuid) {
        return decode(uuid);
    }

    public static String encodePin(String pin) {
        if (pin == null || pin.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(pin.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 20:
                return new ConcurrentHashMap();
            case 21:
                return new LinkedHashMap();
            case 22:
                return new TreeSet();
            case 23:
                return new ArrayDeque();
            default:
                return new Object();
        }
    }

    /**
     * Kind 11: analytics (Adobe) has started with the extensions MujiApplication registered;
     * nothing more is configured here.
     */
    @Override
    public void call(Object value) {
    }
}

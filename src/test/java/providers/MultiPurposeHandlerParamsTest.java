/*
 * Checks the parameter maps MultiPurposeHandler builds for requests. create stamps
 * startTimeSeconds, buildDefaultParams and buildParamsWithBarcode reuse that stamp, and
 * buildParams stamps its own time. expectedKey recomputes the auth key from a salt taken either
 * from the string resource or from the app_auth_key preference, and the barcode comes from the
 * barcodeNo preference. The preferences written midway through the first test therefore change
 * what the later builders return.
 */
package providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import app.passport.callback.ResponseCallback;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The common request fields and the auth key. */
@RunWith(RobolectricTestRunner.class)
public class MultiPurposeHandlerParamsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Computes a truncated SHA-256 of the salt followed by the decimal timestamp. The digest is
     * printed as 64 zero-padded lowercase hex digits and digits 48 to 63, the last 16, are kept.
     * The %064x padding matters because BigInteger drops leading zero digits.
     */
    private static String expectedKey(String key, long timestamp) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((key + timestamp).getBytes(StandardCharsets.UTF_8));
        String hex = String.format("%064x", new BigInteger(1, digest));
        return hex.substring(48);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(ResponseCallback params) {
        // The builders return a ResponseCallback whose target holds the map; the cast is
        // unchecked, so a different type there fails only at the first get.
        return (Map<String, String>) params.target;
    }

    @Test
    public void defaultAndBarcodeParamsCarryTheAuthKeyOfTheirSalt() throws Exception {
        MultiPurposeHandler.create(context);
        long ts = MultiPurposeHandler.startTimeSeconds;
        // startTimeSeconds is wall-clock seconds taken in create; a gap under 5 s to now allows
        // for the test's own running time.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - ts) < 5);

        // Without a stored salt: empty barcode, resource key.
        Map<String, String> plain = map(MultiPurposeHandler.buildDefaultParams());
        assertEquals("2", plain.get("appType"));
        assertEquals("", plain.get("barcodeNo"));
        assertEquals(String.valueOf(ts), plain.get("app_timestamp"));
        assertEquals(expectedKey(context.getString(R.string.app_auth_key), ts), plain.get("app_auth_key"));
        assertEquals(MultiPurposeHandler.getAppVersion(context), plain.get("appVer"));
        // Exactly five keys: appType, barcodeNo, app_timestamp, app_auth_key and appVer. With
        // nothing stored, buildParamsWithBarcode returns an equal map.
        assertEquals(5, plain.size());
        assertEquals(plain, map(MultiPurposeHandler.buildParamsWithBarcode()));

        // After registration: the stored barcode and salt win.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("barcodeNo", "1234567890123").putString("app_auth_key", "salt-1").commit();
        Map<String, String> withBarcode = map(MultiPurposeHandler.buildParamsWithBarcode());
        assertEquals("1234567890123", withBarcode.get("barcodeNo"));
        // The barcode and the salt now both come from default shared preferences, while the
        // timestamp is still the one stamped in create.
        assertEquals(expectedKey("salt-1", ts), withBarcode.get("app_auth_key"));
        assertEquals(String.valueOf(ts), withBarcode.get("app_timestamp"));
        // buildDefaultParams keeps the resource key and no barcode.
        assertEquals(expectedKey(context.getString(R.string.app_auth_key), ts), map(MultiPurposeHandler.buildDefaultParams()).get("app_auth_key"));

        // buildParams stamps its own time and hashes the stored salt.
        Map<String, String> fresh = map(MultiPurposeHandler.buildParams(context));
        // The fresh timestamp is read back from the map, since it need not equal ts.
        long freshTs = Long.parseLong(fresh.get("app_timestamp"));
        assertEquals(expectedKey("salt-1", freshTs), fresh.get("app_auth_key"));
        assertEquals("1234567890123", fresh.get("barcodeNo"));
        assertEquals("2", fresh.get("appType"));
    }

    @Test
    public void buildParamsWithoutSaltHashesTheTimestampAlone() throws Exception {
        Map<String, String> fresh = map(MultiPurposeHandler.buildParams(context));
        long ts = Long.parseLong(fresh.get("app_timestamp"));
        // With no salt stored, the hashed text is just the timestamp's digits, and the key is
        // still 16 hex characters.
        assertEquals(expectedKey("", ts), fresh.get("app_auth_key"));
        assertEquals("", fresh.get("barcodeNo"));
        assertEquals(16, fresh.get("app_auth_key").length());
    }
}

/*
 * Pins the URL helpers of CommonUtils and its PIN lock check, taking base URLs from string
 * resources and the lock moment from the default shared preferences. Three join helpers must build
 * the same API URL from differently slashed inputs, while appendQuery and buildUrlWithQuery are
 * checked for which Bundle values they encode and how they treat doubled slashes.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** URL joining (base URL, the two setting segments, the API name) and appendQuery; the PIN lock check. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsUrlTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void apiUrlsGetTheTwoSettingSegmentsAndOneSlashEach() {
        String base = context.getString(R.string.url_appserver);
        // Both segments come from resources referenced by raw id; the expected URL has exactly one
        // slash between base, segments and API name.
        String segments = context.getString(2131821781) + "/" + context.getString(2131821780);
        String expected = base + "/" + segments + "/api_account_get";
        assertEquals(expected, CommonUtils.joinPath(base, "api_account_get"));
        // concat gets a trailing and a leading slash and must still yield a single one.
        assertEquals(expected, CommonUtils.concat(base + "/", "/api_account_get"));
        // With true the setting segments are inserted; the call with false below leaves them out.
        assertEquals(expected, CommonUtils.joinUrlPath(base, "api_account_get", true));
        // A plain join keeps the scheme's "//" and collapses the others.
        assertEquals(base + "/a/b", CommonUtils.joinUrlPath(base + "/", "/a//b", false));
        // A null Bundle adds no query, and the runs of two and three slashes after the host each
        // collapse to one.
        assertEquals("https://h.example/x/y", CommonUtils.buildUrlWithQuery(null, "https://h.example//x///y"));
    }

    @Test
    public void appendQueryEncodesStringValuesOnly() {
        Bundle query = new Bundle();
        query.putString("q", "a b&c");
        query.putInt("n", 3);
        // The URL already has ?x=1, so the new pair must be joined with & rather than a second
        // question mark.
        String url = CommonUtils.appendQuery(query, "http://127.0.0.1:18080/search?x=1");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/search?x=1&q=a"));
        // The space becomes %20 and the ampersand %26, so the value cannot split into a second
        // pair.
        assertTrue(url, url.endsWith("q=a%20b%26c"));
        // The int under n is left out: only string values are added.
        assertFalse(url, url.contains("n=3"));
        assertEquals("http://127.0.0.1:18080/p?k=v", CommonUtils.buildUrlWithQuery(bundle("k", "v"), "http://127.0.0.1:18080//p"));
        // A join with a format string (search) stays a valid URL.
        String search = CommonUtils.joinUrlPath(context.getString(R.string.url_base), "search?q=%E7%84%A1", true);
        // The percent escapes already in the query pass through the join unchanged.
        assertTrue(search, search.endsWith("/search?q=%E7%84%A1"));
    }

    @Test
    public void pinLockHoldsUntilTheStoredMoment() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        // With no authUnlockDate stored there is no lock.
        assertFalse(CommonUtils.isAuthLocked());
        // A moment ten minutes ahead locks, one ten minutes back unlocks, and text that fails to
        // parse as yyyyMMddHHmmss counts as unlocked.
        put(format.format(new Date(System.currentTimeMillis() + 10 * 60_000L)));
        assertTrue(CommonUtils.isAuthLocked());
        put(format.format(new Date(System.currentTimeMillis() - 10 * 60_000L)));
        assertFalse(CommonUtils.isAuthLocked());
        put("not-a-date");
        assertFalse(CommonUtils.isAuthLocked());
    }

    /**
     * commit writes synchronously, so the next isAuthLocked call already reads the new value.
     */
    private void put(String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("authUnlockDate", value).commit();
    }

    private static Bundle bundle(String k, String v) {
        Bundle b = new Bundle();
        b.putString(k, v);
        return b;
    }
}

/*
 * Feeds a hand-built master list answer through ResponseCallback into a MasterList that has a
 * recording listener. The stored results are then read back through fresh MasterList instances
 * built without a listener. answer() builds an optional config category holding the required
 * version, plus a terms_of_use category. accepted() writes the terms version and apply date the
 * user agreed to into the default preferences. The listener records "update" for onPassed and
 * "current" for onFailure, so the contents of heard show each verdict in order.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import app.passport.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The master list answer, as the list callback stores it, drives the forced-update check
 * and the terms-of-use check that later screens read from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterListRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onPassed() {
            heard.add("update");
        }

        @Override
        public void onFailure() {
            heard.add("current");
        }
    };

    private static JSONObject answer(String requiredVersion) throws Exception {
        // With a null version the whole config category is left out, not just one entry. The
        // required version sits in the entry coded "requiedversion", after an unrelated entry with
        // a higher option1 that must be ignored.
        String config = requiredVersion == null ? "" : "{\"masterCategory\":\"config\",\"List\":[{\"Code\":\"other\",\"option1\":\"9.9.9\"},"
                + "{\"Code\":\"requiedversion\",\"option1\":\"" + requiredVersion + "\"}]},";
        // The count stays 2 even when the config category is absent. The terms category holds two
        // entries: option1 7 and option1 4, and only the second has a Name.
        return new JSONObject("{\"resultCode\":0,\"count\":2,\"masterList\":[" + config
                + "{\"masterCategory\":\"terms_of_use\",\"List\":[{\"Code\":\"mujipassportpay\",\"option1\":\"7\",\"option2\":\"20300101\"},"
                + "{\"Code\":\"mujipassport\",\"Name\":\"Terms\",\"option1\":\"4\",\"option2\":\"20260101\"}]}]}");
    }

    private void deliver(JSONObject json) {
        MasterList masterList = new MasterList(context, listener);
        // A new MasterList is built for each answer, so the listener sees exactly one verdict per
        // delivery.
        new ResponseCallback(27, masterList).onSuccess(json);
    }

    @Test
    public void requiredVersionDecidesTheForcedUpdate() throws Exception {
        // A required version of 1.1.0, above the installed version, gives onPassed and sets the
        // application's lifecycle flag.
        deliver(answer("1.1.0"));
        assertEquals("[update]", heard.toString());
        assertTrue(MujiApplication.instance.lifecycleRegistered);
        assertEquals("1.1.0", new MasterList(context).getRequiredVersion());

        heard.clear();
        deliver(answer("0.9.0"));
        // A required version equal to the installed versionName counts as current, the same as a
        // lower one, and the lifecycle flag is cleared again.
        deliver(answer(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
        assertEquals("[current, current]", heard.toString());
        assertFalse(MujiApplication.instance.lifecycleRegistered);

        heard.clear();
        // With no config category the verdict is current, and the stored required version becomes
        // null instead of keeping the earlier value.
        deliver(answer(null));
        assertEquals("[current]", heard.toString());
        assertNull(new MasterList(context).getRequiredVersion());
    }

    @Test
    public void storedTermsOlderThanTheListAreOutdated() throws Exception {
        // The required version is low here so that only the terms rules matter.
        deliver(answer("0.1.0"));
        MasterList cached = new MasterList(context);
        // Nothing accepted yet: not outdated, no terms to show.
        assertFalse(cached.isTermsOfUseOutdated());
        assertTrue(cached.buildTermsList().getList().isEmpty());

        // Accepted version 3 is below the list's 4, so the terms are outdated. buildTermsList
        // returns only that one entry, not the one with option1 7.
        accepted("3", "20260101");
        assertTrue(new MasterList(context).isTermsOfUseOutdated());
        GeneralList terms = new MasterList(context).buildTermsList();
        assertEquals("terms_of_use", terms.getMasterCategory());
        assertEquals(1, terms.getList().size());
        assertEquals("mujipassport", ((GeneralItem) terms.getList().get(0)).getCode());

        // Matching the version is not enough: an earlier apply date is still outdated. Only a
        // matching version and date clear it and empty the terms list.
        accepted("4", "20251231");
        assertTrue(new MasterList(context).isTermsOfUseOutdated());
        accepted("4", "20260101");
        assertFalse(new MasterList(context).isTermsOfUseOutdated());
        assertTrue(new MasterList(context).buildTermsList().getList().isEmpty());
    }

    private void accepted(String version, String date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("mujiPassportTermOfUseVersion", version)
                .putString("mujiPassportTermOfUseApplyDate", date).commit();
    }
}

/*
 * Robolectric tests of AgreementActivity. The first two start a local backend with
 * SideModal.backendOn18080, build the activity and wait until the master list fills its check
 * list. The first ticks every box, agrees, then reads the started activity and the default
 * preferences. The second renders a row's link text, and the third feeds a picked-files result
 * straight to the page's upload callback. The third test starts no server, so the teardown stops
 * one only when a test set it.
 */
package net.velnebex.passport.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/**
 * Agreeing to the terms registers the device (ad-ID lookup, then the register
 * call), keeps the issued barcode and salt, fetches the account signed with that salt and records
 * the accepted terms before the store-follow screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null unless the test started a backend; severalPickedFilesAllReachTheAgreementPage never
     * sets it.
     */
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) {
            MainTabs.stop(server);
        }
    }

    /**
     * Wraps MainTabs.await with this class's failure message, so each wait below fails the test
     * when its condition never holds.
     */
    private static void await(BooleanSupplier done) {
        net.velnebex.passport.android.view.fragment.myshop.MainTabs.await(done, 0, "timed out");
    }

    @Test
    public void agreeingRegistersAndKeepsTheIssuedSalt() throws Exception {
        // Port 18080 is what the app's URLs name.
        server = net.velnebex.passport.android.view.fragment.hamburger.SideModal.backendOn18080(context.getString(R.string.app_auth_key));
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, new Intent(context, AgreementActivity.class)).setup().get();
        // The master list brings the check list; every item must be checked before agreeing.
        await(() -> activity.checkList.getAdapter() != null && activity.checkList.getAdapter().getItemCount() > 0);
        // An upload from the agreement page allows several files only where the page asks so
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each call takes one intent started for result from the shadow queue, so the two calls
        // read separate chooser launches: a single-file input must not allow several files, a
        // multiple input must.
        assertFalse(allowsMultiple(activity, WebChromeClient.FileChooserParams.MODE_OPEN));
        assertTrue(allowsMultiple(activity, WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        RecyclerView list = activity.checkList;
        // RecyclerView creates view holders only on layout; without it
        // findViewHolderForAdapterPosition returns null. Rows past the 2000-pixel height get no
        // holder either.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            CheckBox box = list.findViewHolderForAdapterPosition(i).itemView.findViewById(2131296523);
            // Clicking an already checked box would toggle it off again, leaving the agree button
            // disabled.
            if (!box.isChecked()) {
                box.performClick();
            }
        }
        // The button enables only once every item is checked, so this waits rather than asserting
        // at once.
        await(() -> activity.agreeButton.isEnabled());
        activity.agreeButton.performClick();
        // The activity finishes after the register and account calls answer, so its started
        // intents are read only after this.
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreFollowActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The issued barcode must be kept in full: 13 characters.
        assertEquals(13, prefs.getString("barcodeNo", "").length());
        assertTrue(prefs.getString("app_auth_key", "").length() > 0);
        assertTrue(prefs.getBoolean("isAgree", false));
        assertEquals("1", prefs.getString("mujiPassportTermOfUseVersion", ""));
        assertEquals("20240401", prefs.getString("mujiPassportTermOfUseApplyDate", ""));
    }

    @Test
    public void aLinkTextWithABracketIsLinkedAsWritten() {
        server = net.velnebex.passport.android.view.fragment.hamburger.SideModal.backendOn18080(context.getString(R.string.app_auth_key));
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, new Intent(context, AgreementActivity.class)).setup().get();
        await(() -> activity.checkList.getAdapter() != null && activity.checkList.getAdapter().getItemCount() > 0);
        ((net.velnebex.passport.android.model.CheckItem) app.ui.list.ItemListAdapter.checkItems.get(0)).setLinkText("Read (PDF");
        RecyclerView.Adapter adapter = activity.checkList.getAdapter();
        // A fresh holder is created and bound by hand, so the edited item is rendered without any
        // layout pass.
        RecyclerView.ViewHolder row = adapter.createViewHolder(activity.checkList, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        android.widget.TextView label = row.itemView.findViewById(2131296524);
        // Worked example: title "Terms of use", then "(", the link text "Read (PDF", then ")"
        // gives "Terms of use(Read (PDF)".
        assertEquals("Terms of use(Read (PDF)", label.getText().toString());
        android.text.Spanned text = (android.text.Spanned) label.getText();
        android.text.style.URLSpan[] links = text.getSpans(0, text.length(), android.text.style.URLSpan.class);
        assertEquals(1, links.length);
        // The single link must cover exactly the link text, the inner bracket included, not stop
        // at it.
        assertEquals("Read (PDF", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }

    @Test
    public void severalPickedFilesAllReachTheAgreementPage() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, new Intent(context, AgreementActivity.class)).setup().get();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        // Takes the place of the page's pending upload callback; each answer passed to it is
        // collected in order.
        activity.filePathCallback = page;
        Uri first = Uri.parse("content://files/1");
        Uri second = Uri.parse("content://files/2");
        // A multi-selection result comes as ClipData items rather than a single data Uri; two
        // items here.
        ClipData picked = ClipData.newRawUri(null, first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        // Both Uris must arrive together as one array, in clip order.
        activity.onActivityResult(1, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{first, second}, answers.get(0));
    }

    /** The page's file input of the given mode opens the chooser: does its file picker allow several files? */
    private static boolean allowsMultiple(AgreementActivity activity, int mode) {
        // Only getMode feeds the assertion; the other members return fixed values so the chooser
        // can be built.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return mode;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
        // Drives the WebChromeClient the activity installed; the callback given here drops
        // whatever it receives.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, value -> { }, params);
        // The started intent is a chooser; the picker it wraps sits in EXTRA_INTENT, and a missing
        // EXTRA_ALLOW_MULTIPLE reads as false.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
    }
}

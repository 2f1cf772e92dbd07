/*
 * Checks both ways of restoring a member on this device, by card number with birthday and by net
 * store mail with password. setUp starts a backend, adds a member and posts that member's card,
 * birthday and net store login to it. The second setup method leaves a cached account directory
 * and a push token in preferences, as a device used before would have. Each test types wrong input
 * first and checks the alert and that nothing is stored. It then types the right input and hands
 * over to assertRestored, which checks the stored member, the server's token and the closing with
 * 410.
 */
package net.velnebex.passport.android.fragment.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import app.image.StorageDirectory;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.view.fragment.hamburger.SideModal;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/**
 * The restore buttons open only for a complete input (12-digit card and birthday;
 * mail and password); the typed data restores the member on this device, which ends with 410.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreInputTest {

    /**
     * Shared by the preferences, the cached account file and the string lookups, so all of them
     * read the same application's storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private BackendServer server;
    private Map<String, String> member;
    /**
     * The directory that stands for an account already cached on the device; assertRestored
     * requires that the restore deletes it.
     */
    private final File cachedAccount = new File(context.getFilesDir(), StorageDirectory.BARCODE.toString());

    @Before
    public void setUp() throws Exception {
        // The backend must be running before addMember and the posts below, which all go to it.
        server = WebTestKit.startBackend();
        member = server.addMember();
        // The member's card and net store account, as linked on the old device.
        WebTestKit.post("api_path_mmodify", "barcodeNo", member.get("barcodeNo"), "creditCardId", "123456789012", "creditCardBirthday", "19900305");
        WebTestKit.post("quality_net_store_registred_info_url", "ecMailAddress", "a@example.test", "ecPassword", "secret");
        WebTestKit.post("netstore_link", "barcodeNo", member.get("barcodeNo"), "ecMailAddress", "a@example.test", "ecPassword", "secret");
    }

    /** What the account of whoever used the app here before left on the device; the token this device got for push. */
    @Before
    public void accountCachedAndToken() {
        // File.mkdirs returns false when the directory already exists, so this assertion also
        // requires that no earlier test left it behind.
        assertTrue(cachedAccount.mkdirs());
        // Stored under "deviceTolen", the key assertRestored expects the server to report as the
        // member's device_token after the restore.
        prefs.edit().putString("deviceTolen", "token-of-this-device").commit();
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp so the next test starts its own.
        MainTabs.stop(server);
    }

    /**
     * The finish alert's OK ends the restore with 410 once the member is stored; as after the
     * restore-only dialog, the cached account is gone and this device's token is the member's.
     */
    private void assertRestored(ModalActivity activity) throws InterruptedException {
        // Waits because the restore stores barcodeNo asynchronously; the empty default never
        // equals a member number, so the wait ends only once the member is stored.
        assertTrue(WebTestKit.await(() -> member.get("barcodeNo").equals(prefs.getString("barcodeNo", ""))));
        // The key the server issued for this device.
        assertFalse(prefs.getString("app_auth_key", "").isEmpty());
        assertFalse(cachedAccount.exists());
        // Asks the server for the account and waits until its device_token is the token set up for
        // this device, so the restore must have sent it.
        assertTrue(WebTestKit.await(() -> "token-of-this-device".equals(PayBackend.post("api_account_get").optString("device_token"))));
        AlertDialogFragment done = WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class);
        assertEquals(context.getString(R.string.restore_finish_text), done.getArguments().getString(AlertDialogFragment.KEY_MESSAGE));
        // Only this positive click is expected to finish the activity; the assertions above run
        // while the finish alert is still showing.
        WebTestKit.clickPositive(done);
        assertTrue(activity.isFinishing());
        // Robolectric's shadow records the result code set before finishing; 410 is the value the
        // restore screens are checked to return.
        assertEquals(410, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void cardAndBirthdayRestoreTheMember() throws Exception {
        // Opens the card restore screen the way the side menu does.
        ModalActivity activity = SideModal.fromMenu(R.string.menu_title_restore_card);
        TextView button = activity.findViewById(R.id.restore_btn);
        EditText card = activity.findViewById(R.id.card_no);
        // With both fields empty the restore button starts disabled.
        assertFalse(button.isEnabled());
        // Eleven digits, one short of a card number, so the button must stay disabled even after a
        // birthday is picked.
        card.setText("12345678901");
        activity.findViewById(R.id.birth_day_edit_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is the third month; day 6 is one day after the
        // posted birthday, which makes the later attempt a wrong birthday.
        picker.updateDate(1990, 2, 6);
        // Pressing the picker's positive button is what fills the birthday field; updateDate alone
        // only moves the picker.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertFalse(((TextView) activity.findViewById(R.id.birth_day_edit_text)).getText().toString().isEmpty());
        assertFalse(button.isEnabled());
        card.setText("123456789012");
        // Twelve digits plus a birthday is the complete input, so only now the button is enabled.
        assertTrue(button.isEnabled());

        // A card no member holds: the card number's alert.
        card.setText("123456789013");
        // Set to a number no member holds, so the server rejects the card before the birthday is
        // checked.
        button.performClick();
        assertTrue(WebTestKit.await(() -> WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class) != null));
        // The expected text is the string resource with this id; the birthday case below expects a
        // different id, so the two failures show different alerts.
        assertEquals(context.getString(2131821556), WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class)
                .getArguments().getString(AlertDialogFragment.KEY_MESSAGE));
        // Dismissed now so the next lookup finds the next alert, not this one.
        WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class).dismissNow();

        // A wrong birthday for the card: the birthday's alert, and the button can be tapped again.
        card.setText("123456789012");
        // Card 123456789012 is the member's, but the picked birthday is one day off, so this
        // attempt fails on the birthday.
        button.performClick();
        assertTrue(WebTestKit.await(() -> WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class) != null));
        // After a failed request the button is enabled again, so the user can retry without
        // editing the input.
        assertTrue(button.isEnabled());
        assertEquals(context.getString(2131821585), WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class)
                .getArguments().getString(AlertDialogFragment.KEY_MESSAGE));
        // A failed attempt stores no member number.
        assertEquals("", prefs.getString("barcodeNo", ""));
        WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class).dismissNow();

        activity.findViewById(R.id.birth_day_edit_text).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Day 5 of month index 2 matches the birthday posted in setUp, so this attempt succeeds.
        picker.updateDate(1990, 2, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        assertRestored(activity);
    }

    @Test
    public void mailAndPasswordRestoreTheMember() throws Exception {
        // Opens the mail restore screen from the side menu.
        ModalActivity activity = SideModal.fromMenu(R.string.menu_title_restore_mail);
        TextView button = activity.findViewById(R.id.settings_restore_mail_button);
        EditText mail = activity.findViewById(R.id.settings_restore_mail_input);
        EditText password = activity.findViewById(R.id.settings_restore_password_input);
        mail.setText("a@example.test");
        // A mail address without a password leaves the button disabled.
        assertFalse(button.isEnabled());
        password.setText("wrong");
        // Any non-empty password enables it; the check against the server only happens on the
        // click.
        assertTrue(button.isEnabled());

        // A wrong password: the alert, and the button can be tapped again.
        button.performClick();
        assertTrue(WebTestKit.await(() -> WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class) != null));
        assertTrue(button.isEnabled());
        assertEquals("The mail address or password is wrong.", WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class)
                .getArguments().getString(AlertDialogFragment.KEY_MESSAGE));
        // The rejected login stores no member.
        assertEquals("", prefs.getString("barcodeNo", ""));
        WebTestKit.shown(WebTestKit.pages(activity), AlertDialogFragment.class).dismissNow();

        // The password posted in setUp with this mail address, so this attempt restores the
        // member.
        password.setText("secret");
        button.performClick();
        assertRestored(activity);
    }
}

/*
 * Drives each dialog of the kit through a real ModalActivity and checks which listener callback
 * reaches the target fragment, with which request code and arguments. Each test shows a dialog on
 * the host's parent fragment manager, presses a button or picks a row, and then idles the main
 * looper so that the click, the dismissal and any posted callback have run. Host appends one
 * tagged string per callback to calls, so each test asserts the exact ordered list, and a missing
 * entry shows that a button only closed its dialog. Some tests also check effects outside the
 * host, such as preferences, started activities or a follow-on dialog.
 */
package net.velnebex.passport.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.AlertDialogListener;
import app.dialog.ConfirmDialogListener;
import app.dialog.NetworkAlertListener;
import app.dialog.NeutralDialogListener;
import app.dialog.ReSendRequestTarget;
import app.dialog.SelectListListener;
import app.dialog.SendLimitTarget;
import app.dialog.SmsResetTarget;
import app.dialog.SnsConnectTarget;
import dialog.DialogDismissListener;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dialog kit: each dialog hands its button or row to the target fragment under the interface
 * its real callers implement (a host fragment implementing them all stands for those callers).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogKitTest {

    /** A screen in the modal that implements every dialog listener and records what reaches it. */
    public static class Host extends Fragment implements ConfirmDialogListener, SelectListListener, NetworkAlertListener,
            NeutralDialogListener, AlertDialogListener, DialogDismissListener, ReSendRequestTarget, SendLimitTarget,
            SmsResetTarget, SnsConnectTarget {
        /**
         * Ordered log of callbacks, each entry being a short tag followed by the arguments
         * separated by spaces, for example "select 1 2 remove". It starts empty in every test
         * because openHost builds a new activity and a new Host each time.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * There are two onPositiveClick overloads: this one, which takes which, logs "positive",
         * and the one-argument overload below logs "confirm", so the log shows which interface the
         * dialog called.
         */
        @Override public void onPositiveClick(int requestCode, int which) { calls.add("positive " + requestCode + " " + which); }
        @Override public void onSelectList(int requestCode, int which, String item) { calls.add("select " + requestCode + " " + which + " " + item); }
        /**
         * Only the "k" entry of the bundle is logged, or null when no bundle arrives, so a test
         * can check that the caller's values came back unchanged.
         */
        @Override public void onNetworkAlertPositiveClick(int requestCode, int serviceKind, int which, Bundle values) {
            calls.add("network " + requestCode + " " + serviceKind + " " + which + " " + (values == null ? null : values.getString("k")));
        }
        @Override public void onCancelClick(int requestCode) { calls.add("cancel " + requestCode); }
        @Override public void onPositiveClick(int requestCode) { calls.add("confirm " + requestCode); }
        @Override public void onNegativeClick(int requestCode) { calls.add("negative " + requestCode); }
        @Override public void onDismiss(int requestCode) { calls.add("dismiss " + requestCode); }
        @Override public void reSendRequestCode() { calls.add("resend"); }
        @Override public void details() { calls.add("details"); }
        @Override public void resetSMSAuthSetting() { calls.add("reset"); }
        @Override public void connectAlreadyShowHelp(int requestCode) { calls.add("help " + requestCode); }
        @Override public void cancel(int requestCode) { calls.add("snsCancel " + requestCode); }
    }

    private ModalActivity activity;
    private Host host;

    @Before
    public void openHost() {
        // ModalActivity hosts the class named by the "fragmentClass" extra, so passing Host makes
        // the host the page under test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class).putExtra("fragmentClass", Host.class);
        // setup() takes the activity through create, start and resume, and the idle that follows
        // runs the fragment transactions that place the modal and its child page.
        activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        idle();
        // The modal fragment is looked up by its tag "ModalActivity", and the host is taken as the
        // first fragment in that modal's child manager.
        Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        host = (Host) modal.getChildFragmentManager().getFragments().get(0);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, because clicks and fragment
        // transactions posted there take effect only then.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog show(BaseDialogFragment dialog) {
        // The dialog is shown on the host's parent manager, which is the same manager the tag
        // lookups in the tests use.
        dialog.show(host.getParentFragmentManager());
        idle();
        // getDialog is read only after idle, because the fragment creates its dialog during the
        // transaction that show queues.
        return (AlertDialog) dialog.getDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static void pick(AlertDialog dialog, int row) {
        ListView list = dialog.getListView();
        // performItemClick needs a row view, a position and an id, so the row's view is built from
        // the adapter and the row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    @Test
    public void alertOkReachesTargetWithRequestCode() {
        AlertDialog dialog = show(AlertDialogFragment.newInstanceWithCancelButton(host, 7, "message"));
        // The default positive label comes from a string resource, while the second factory below
        // takes the label as an argument.
        assertEquals(activity.getString(2131821414), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A single entry: request code 7 and which = BUTTON_POSITIVE (-1), which the host logs as
        // "positive 7 -1".
        assertEquals(List.of("positive 7 " + DialogInterface.BUTTON_POSITIVE), host.calls);

        // The cancel button only closes; the next alert of the kit can then be shown.
        dialog = show(AlertDialogFragment.newInstanceWithCancelButton(host, 8, "Go", "message"));
        assertEquals("Go", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The size stays at one, because the negative button added no callback.
        assertEquals(1, host.calls.size());
        // No fragment is left under the "DialogFragment" tag, which is the tag this alert was
        // shown under, so the dialog has been removed.
        assertNull(host.getParentFragmentManager().findFragmentByTag("DialogFragment"));
    }

    @Test
    public void listDialogsDeliverTheChosenRow() {
        String[] rows = {"camera", "album", "remove"};
        // Row 2 of rows is "remove" and row 0 is "camera", and both list variants pass the request
        // code, the row index and the row text.
        pick(show(ListDialogFragment.newInstance(host, 1, rows)), 2);
        pick(show(CustomTitleListDialogFragment.newInstance(host, 3, "title", rows)), 0);
        assertEquals(List.of("select 1 2 remove", "select 3 0 camera"), host.calls);
    }

    @Test
    public void networkRetryArrivesAfterTheDialogIsGone() {
        Bundle values = new Bundle();
        values.putString("k", "v");
        AlertDialog dialog = show(NetworkAlertDialogFragment.newInstanceWithCancelButton(host, 5, values));
        assertEquals(activity.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The click is made without idling, so the callback has not run yet, as the next line
        // asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.calls.isEmpty());
        // Moving the looper clock 100 ms forward runs the delayed callback, which carries
        // serviceKind -1 and the bundle's "k" value "v".
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("network 5 -1 " + DialogInterface.BUTTON_POSITIVE + " v"), host.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twoButtonConfirmsReachTheirListeners() {
        AlertDialog dialog = show(AlertDialogNeutralButtonFragment.newInstance(host, 11, "message"));
        // The plain factory hides the neutral button, while the WithCancelButton factory below
        // shows it and routes it to onCancelClick, which logs "cancel 12".
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = show(AlertDialogNeutralButtonFragment.newInstanceWithCancelButton(host, 12, "message"));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);

        // NotificationConfirmDialogFragment sends its positive button to the one-argument
        // onPositiveClick ("confirm") and its negative button to onNegativeClick.
        dialog = show(NotificationConfirmDialogFragment.newInstance(host, 100));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = show(NotificationConfirmDialogFragment.newInstance(host, 200));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);

        // SnsConnectAlreadyDialogFragment sends positive to connectAlreadyShowHelp and neutral to
        // cancel, and the neutral press also closes the dialog.
        dialog = show(SnsConnectAlreadyDialogFragment.newInstance(host, 30));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = show(SnsConnectAlreadyDialogFragment.newInstance(host, 31));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());

        assertEquals(List.of("positive 11 " + DialogInterface.BUTTON_POSITIVE, "cancel 12", "confirm 100", "negative 200",
                "help 30", "snsCancel 31"), host.calls);
        // None of these dialogs finishes the hosting activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void locationConfirmStoresTheChoiceAndOpensSettingsWhenLocationIsOff() {
        android.location.LocationManager location = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With both the GPS and the network providers off, location counts as off, so the positive
        // button below also opens the system location settings.
        shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);

        // The positive button records that the first confirmation happened, stores
        // locationPermission as true, logs "confirm 21" and starts the settings activity.
        press(show(LocationConfirmDialigFragment.newInstance(host, 21)), DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("isFirstLocationConfirm", true));
        assertTrue(prefs.getBoolean("locationPermission", false));
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The negative button stores locationPermission as false and starts nothing;
        // getNextStartedActivity already took the settings intent off the queue, so null here
        // means no new start.
        press(show(LocationConfirmDialigFragment.newInstance(host, 22)), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("locationPermission", true));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("confirm 21", "negative 22"), host.calls);
    }

    @Test
    public void editCompleteTellsTheTargetWhenDismissed() {
        // The edit-complete dialog reports its positive button through
        // DialogDismissListener.onDismiss rather than through a click callback.
        press(show(FavoriteEditCompleteDialogFragment.newInstance(host, 4, "done")), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("dismiss 4"), host.calls);
    }

    @Test
    public void smsDialogsCallTheirTargets() {
        // Resend positive calls reSendRequestCode, resend negative logs nothing, send-limit
        // positive calls details, reset positive calls resetSMSAuthSetting, and reset negative
        // only closes, which gives three entries in total.
        AlertDialog dialog = show(SmsCodeReSendDialogFragment.newInstance(host));
        assertEquals(activity.getString(R.string.sms_code_resend_message), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        press(show(SmsCodeReSendDialogFragment.newInstance(host)), DialogInterface.BUTTON_NEGATIVE);
        press(show(SmsCodeSendLimitDialogFragment.newInstance(host)), DialogInterface.BUTTON_POSITIVE);
        press(show(SmsTelResetConfirmDialogFragment.newInstance(host)), DialogInterface.BUTTON_POSITIVE);
        dialog = show(SmsTelResetConfirmDialogFragment.newInstance(host));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("resend", "details", "reset"), host.calls);
    }

    @Test
    public void versionUpOpensTheStoreOrOffersTheBrowser() {
        VersionUpDialogFragment versionUp = VersionUpDialogFragment.newInstance();
        versionUp.show(host.getParentFragmentManager());
        idle();
        // The version-up dialog has its own layout, so its buttons are found by view id and not
        // through getButton.
        versionUp.getDialog().findViewById(R.id.dialog_version_up_update_button).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI is a string resource formatted with the package name, and the next line
        // checks that the update button also dismissed the dialog.
        assertEquals(activity.getString(2131821333, activity.getPackageName()), store.getDataString());
        assertNull(host.getParentFragmentManager().findFragmentByTag("VersionUpDialogFragment"));

        versionUp = VersionUpDialogFragment.newInstance();
        versionUp.show(host.getParentFragmentManager());
        idle();
        // The exit button replaces the dialog with a confirm alert tagged "DialogFragment", whose
        // positive button opens a VIEW intent for a web address with the asserted prefix.
        versionUp.getDialog().findViewById(R.id.dialog_version_up_exit_button).performClick();
        idle();
        DialogFragment browser = (DialogFragment) host.getParentFragmentManager().findFragmentByTag("DialogFragment");
        assertNotNull(browser);
        press((AlertDialog) browser.getDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http://127.0.0.1:18080"));
    }
}

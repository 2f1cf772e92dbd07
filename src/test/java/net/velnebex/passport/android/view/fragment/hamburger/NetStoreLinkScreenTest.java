/*
 * Exercises the net-store link screen opened in a modal through SideModal. One test runs against a
 * signed-in local backend with a net-store account set up through a page entry. A wrong password
 * must bring up a rejection alert, and the right one a confirmation alert whose positive button
 * removes the link screen from the modal's pages. The other test starts no backend, so the login
 * request fails. It checks that the link button follows both fields, and that the failure hides
 * the loading view, shows an error alert and re-enables the button.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** Net-store link (pushed by the pay introduction screens): the form's rule, the login checked against the net-store accounts, the error path. */
@RunWith(RobolectricTestRunner.class)
public class NetStoreLinkScreenTest {

    @Test
    public void loginAndLinkAreConfirmedAndARejectedLoginHasItsOwnMessage() {
        // The server is stopped in the finally block even when an assertion fails; one left
        // running keeps port 18080 busy, so the next backendOn18080 call waits up to 60 s and then
        // throws.
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            ModalActivity activity = SideModal.open(RestoreSettingNetStoreFragment.class);
            EditText mail = activity.findViewById(R.id.settings_login_mail_input);
            EditText password = activity.findViewById(R.id.settings_login_password_input);
            // Taken once before any click: the alerts are added to the manager that holds the link
            // screen, and the same manager is checked after the screen is gone.
            androidx.fragment.app.FragmentManager screens = SideModal.top(activity).getParentFragmentManager();

            // the account made on the net-store registration page, logged into with a wrong password
            net.velnebex.passport.android.view.fragment.veldaVel.PayBackend.page("quality_net_store_registred_info_url",
                    "ecMailAddress", "ken@example.com", "ecPassword", "secret");
            mail.setText("ken@example.com");
            password.setText("wrong");
            activity.findViewById(R.id.bt_link).performClick();
            // Answers come back on the main looper, so the alert is awaited rather than looked up
            // right after the click.
            SideModal.await(() -> screens.findFragmentByTag("DialogFragment") != null, "no answer to the login");
            DialogFragment rejected = (DialogFragment) screens.findFragmentByTag("DialogFragment");
            // The expected message is a string resource looked up by its numeric id.
            assertEquals(activity.getString(2131821590), shadowOf((AlertDialog) rejected.getDialog()).getMessage().toString());
            // Both alerts use the tag "DialogFragment", so the rejection is dismissed and the
            // looper idled first; otherwise the next wait would pass at once on the old alert.
            rejected.dismiss();
            SideModal.idle();

            // Same mail, now with the password the account was registered with.
            password.setText("secret");
            activity.findViewById(R.id.bt_link).performClick();
            SideModal.await(() -> screens.findFragmentByTag("DialogFragment") != null, "no answer to the link");
            AlertDialog done = (AlertDialog) ((DialogFragment) screens.findFragmentByTag("DialogFragment")).getDialog();
            assertEquals(activity.getString(2131821537), shadowOf(done).getMessage().toString());
            // The loading view must be hidden again once the answer is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
            done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            SideModal.idle();
            // Tapping the positive button must leave no RestoreSettingNetStoreFragment among the
            // manager's fragments.
            assertTrue(screens.getFragments().stream().noneMatch(f -> f instanceof RestoreSettingNetStoreFragment));
        } finally {
            MainTabs.stop(server);
        }
    }

    /**
     * No backend is started here, so the login request can only fail.
     */
    @Test
    public void buttonNeedsMailAndPasswordAndAFailedLoginShowsTheError() {
        ModalActivity activity = SideModal.open(RestoreSettingNetStoreFragment.class);
        EditText mail = activity.findViewById(R.id.settings_login_mail_input);
        EditText password = activity.findViewById(R.id.settings_login_password_input);
        View button = activity.findViewById(R.id.bt_link);

        mail.setText("hana@example.com");
        // The mail alone is not enough: the button stays disabled until the password is also
        // filled.
        assertFalse(button.isEnabled());
        password.setText("secret");
        assertTrue(button.isEnabled());
        // Clearing either field disables the button again; the mail is restored afterwards so the
        // click can go through.
        mail.setText("");
        assertFalse(button.isEnabled());
        mail.setText("hana@example.com");

        button.performClick();
        View loading = activity.findViewById(R.id.loading);
        // Checked right after the click, before the looper delivers the failed answer.
        assertEquals(View.VISIBLE, loading.getVisibility());
        SideModal.await(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogFragment") != null, "no error after the login request");
        // By the time the error alert exists, the loading view must be hidden.
        assertEquals(View.GONE, loading.getVisibility());
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        assertEquals(activity.getString(2131820902), shadowOf((AlertDialog) alert.getDialog()).getMessage().toString());
        // After the error the button is enabled again, so the user can retry.
        assertTrue(button.isEnabled());
    }
}

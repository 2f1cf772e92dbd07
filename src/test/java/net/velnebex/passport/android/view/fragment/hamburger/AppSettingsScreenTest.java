/*
 * Tests the app settings screen opened in a modal: push notification switches fed from saved
 * preferences or from the backend, rows that open other screens, and a language choice that
 * restarts the app. The saved pushStatus JSON is written before the screen opens so it is in place
 * when the screen starts. In it, and in the separate remindPush and campaignPush keys, "1" goes
 * with an unchecked switch and "0" with a checked one. languageButton finds a radio button by its
 * text. restartedSettings checks the main screen, My page, Terms of use and app settings after a
 * restart, and returns the settings modal for further taps.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;


import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.RestartActivity;
import net.velnebex.passport.android.fragment.other.RestoreIDFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** App settings (side menu): push switches, their error path, and the language screen behind its row. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsScreenTest {

    /**
     * Failure message for the wait in the test that runs without a backend.
     */
    private static final String UNREACHABLE = "the push status request has not been answered";

    @Test
    public void unansweredStatusFallsBackToSavedOneAndFailedToggleIsRevertedWithAlert() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the value is stored before the screen opens. Here
        // remindPush "1" and campaignPush "0" give an unchecked remind switch and a checked
        // campaign switch.
        prefs.edit().putString("pushStatus", "{\"remindPush\":\"1\",\"campaignPush\":\"0\"}").commit();
        ModalActivity activity = SideModal.open(AppSettingsFragment.class);
        // The screen sets "settings unchanged" for MainActivity as soon as it opens.
        assertEquals(0, shadowOf(activity).getResultCode());

        SwitchCompat remind = activity.findViewById(R.id.app_settings_remind_notification_switch);
        SwitchCompat campaign = activity.findViewById(R.id.app_settings_campaign_notifications_switch);
        // No backend answers here: the switches take the last saved status.
        SideModal.await(() -> !remind.isChecked() && campaign.isChecked(), UNREACHABLE);

        // A toggle the server does not take flips back and tells the user.
        campaign.performClick();
        // The click flips the switch at once, before the failed request turns it back.
        assertFalse(campaign.isChecked());
        SideModal.await(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogFragment") != null, "no error alert");
        assertTrue(campaign.isChecked());
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        assertEquals(activity.getString(R.string.dialog_error_message_53), shadowOf((AlertDialog) alert.getDialog()).getMessage().toString());
        // The saved status is still the one written above, so a rejected toggle stores nothing.
        assertEquals("{\"remindPush\":\"1\",\"campaignPush\":\"0\"}", prefs.getString("pushStatus", ""));

        alert.dismiss();
        // With the alert gone the back button is visible, and tapping it closes the modal.
        assertTrue(activity.findViewById(R.id.btn_back).isShown());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverStatusSetsTheSwitchesAndAToggleIsRegisteredAndSaved() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both values are "1" here, so both switches coming up checked can only come from the
        // server's answer.
        prefs.edit().putString("pushStatus", "{\"remindPush\":\"1\",\"campaignPush\":\"1\"}").commit();
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            ModalActivity activity = SideModal.open(AppSettingsFragment.class);
            SwitchCompat remind = activity.findViewById(R.id.app_settings_remind_notification_switch);
            SwitchCompat campaign = activity.findViewById(R.id.app_settings_campaign_notifications_switch);
            SideModal.await(() -> remind.isChecked() && campaign.isChecked(), "the server's push status was not applied");

            campaign.performClick();
            // A registered change is saved per key. Turning campaign off stores campaignPush "1",
            // the remind switch's "0" is stored alongside it, and the combined pushStatus is
            // updated too.
            SideModal.await(() -> "1".equals(prefs.getString("campaignPush", "")), "the change was not registered");
            assertEquals("0", prefs.getString("remindPush", ""));
            assertTrue(prefs.getString("pushStatus", "").contains("\"campaignPush\":\"1\""));
            assertFalse(campaign.isChecked());
            // A successful registration shows no alert.
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DialogFragment") == null);
        } finally {
            // Stops the backend on every exit path, also when a wait fails.
            MainTabs.stop(server);
        }
    }

    @Test
    public void rowsOpenTheirScreensAndALanguageChoiceIsSavedAndRestartsTheApp() {
        // Opens the screen through the side menu instead of opening the fragment directly.
        ModalActivity activity = SideModal.fromMenu(R.string.menu_title_app_settings);
        activity.findViewById(R.id.app_settings_restore_account).performClick();
        SideModal.idle();
        assertTrue(SideModal.top(activity) instanceof RestoreIDFragment);
        // Back pops the restore screen so the language row can be tapped on the settings page
        // underneath.
        activity.onBackPressed();
        SideModal.idle();
        activity.findViewById(R.id.app_settings_language).performClick();
        SideModal.idle();
        assertTrue(SideModal.top(activity) instanceof LangSettingsFragment);

        // each language named in itself
        RadioButton japanese = languageButton(activity, "日本語");
        RadioButton english = languageButton(activity, "English");
        assertNotNull(japanese);
        assertNotNull(english);
        // Nothing saved yet: the device locale (en-US here) is preselected, and nothing is stored.
        assertTrue(english.isChecked());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Nothing is saved until a language is picked, so preselecting English writes no
        // preference.
        assertFalse(prefs.contains("applicationLangSetting"));

        japanese.performClick();
        // Picking a language saves its code and sets LangSettingFlg before the restart.
        assertEquals("ja", prefs.getString("applicationLangSetting", ""));
        assertTrue(prefs.getBoolean("LangSettingFlg", false));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestartActivity.class.getName(), restart.getComponent().getClassName());
        // The restart is started as a new task and carries the current process id under
        // RestartActivity.main_pid.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(android.os.Process.myPid(), restart.getIntExtra("RestartActivity.main_pid", -1));

        // after the restart the app reads Japanese; English, chosen there, reads English again
        ModalActivity japaneseSettings = restartedSettings("マイショップ|ショッピング|お気に入り|会員証|", "プロフィール設定", "言語", "利用規約");
        japaneseSettings.findViewById(R.id.app_settings_language).performClick();
        SideModal.idle();
        assertNotNull(languageButton(japaneseSettings, "日本語"));
        languageButton(japaneseSettings, "English").performClick();
        // Picking English also starts RestartActivity; restartedSettings then expects the English
        // texts.
        assertEquals(RestartActivity.class.getName(), shadowOf(japaneseSettings).getNextStartedActivity().getComponent().getClassName());
        restartedSettings("My Shop|Shopping|Favorites|Card|", "Profile settings", "Language", "Terms of use");
    }

    private static RadioButton languageButton(ModalActivity activity, String title) {
        RadioGroup group = activity.findViewById(R.id.rgLangRadioGroup);
        // Returns the first RadioButton child of the group whose text equals title, compared with
        // contentEquals because getText gives a CharSequence; returns null when none matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RadioButton && title.contentEquals(((RadioButton) group.getChildAt(i)).getText())) {
                return (RadioButton) group.getChildAt(i);
            }
        }
        return null;
    }

    /** The main screen as the restart opens it (its tab titles), My page (its profile row), Terms of use (its title, a text file) and app settings (its language row) from its side menu. */
    private static ModalActivity restartedSettings(String tabs, String myPageRow, String languageRow, String termsTitle) {
        // Reads the main activity as the restart leaves it, so its texts show the saved language.
        net.velnebex.passport.android.MainActivity main = SideModal.main();
        android.view.Menu menu = main.bottomNavigation.getMenu();
        String titles = "";
        // Joins the bottom navigation titles with a trailing separator, so four tabs read like "My
        // Shop|Shopping|Favorites|Card|".
        for (int i = 0; i < menu.size(); i++) {
            titles += menu.getItem(i).getTitle() + "|";
        }
        assertEquals(tabs, titles);
        ModalActivity myPage = SideModal.fromMenu(main, R.string.screen_name_title_mypage);
        assertEquals(myPageRow, ((android.widget.TextView) myPage.findViewById(R.id.my_page_main_settings)).getText().toString());
        // Terms of use keeps its title in the top fragment's view, not in the modal's own layout.
        assertEquals(termsTitle, ((android.widget.TextView) SideModal.top(SideModal.fromMenu(main, R.string.menu_title_terms_of_use)).requireView().findViewById(R.id.title)).getText().toString());
        ModalActivity settings = SideModal.fromMenu(main, R.string.menu_title_app_settings);
        // The language row's label is its first child view.
        assertEquals(languageRow, ((android.widget.TextView) ((android.view.ViewGroup) settings.findViewById(R.id.app_settings_language)).getChildAt(0)).getText().toString());
        return settings;
    }
}

/*
 * Exercises the profile form opened through SideModal after SideModal.cacheAccount seeds the
 * account JSON it starts from. Tests click views and call SideModal.idle so that dialogs and
 * results are processed on the main looper. The icon menu and the alerts are each found as the
 * dialog fragment tagged "DialogFragment". The menu is reached through the screen's parent
 * fragment manager and the alerts through the activity's. The album tests serve a file through
 * Robolectric's content resolver shadow, using a cursor for the orientation query and an input
 * stream for the bytes. They then replay the picker's answer with callOnActivityResult.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile screen (my page → account, or the schemeType 5 deep link): form state, icon menu, failed update. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsScreenTest {

    /**
     * gender "2" selects the second gender button, birthday "19850312" is shown as "1985/03/12",
     * and isUserIconImage 1 yields the three-entry icon menu.
     */
    private static final String ACCOUNT = "{\"nickName\":\"Hana\",\"gender\":\"2\",\"birthday\":\"19850312\",\"isUserIconImage\":1}";

    @Test
    public void formStartsFromTheAccountAndEnablesSavingOnlyWhenChanged() {
        SideModal.cacheAccount(ACCOUNT);
        ModalActivity activity = SideModal.open(UserSettingsFragment.class);
        EditText nickname = activity.findViewById(R.id.edit_nickname);
        View save = activity.findViewById(R.id.user_settings_button);
        assertEquals("Hana", nickname.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.user_settings_gender_2)).isChecked());
        assertEquals("1985/03/12", ((TextView) activity.findViewById(R.id.user_settings_text_birthday)).getText().toString());
        // Save starts disabled because the form still equals the account.
        assertFalse(save.isEnabled());

        nickname.setText("Hanako");
        assertTrue(save.isEnabled());
        // Putting the original nickname back disables save again, so the form is compared with the
        // account values rather than merely tracking edits.
        nickname.setText("Hana");
        assertFalse(save.isEnabled());
        ((RadioButton) activity.findViewById(R.id.user_settings_gender_1)).performClick();
        assertTrue(save.isEnabled());

        // A stored birthday cannot be changed here: a tap only explains that.
        activity.findViewById(R.id.user_settings_text_birthday).performClick();
        // idle runs the main looper so the explanation alert is shown before its message is read.
        SideModal.idle();
        // The expected text is looked up by raw resource id, so the comparison follows whatever
        // that string currently says.
        assertEquals(activity.getString(2131820877), alertMessage(activity));
    }

    @Test
    public void removingTheIconShortensTheMenuAndAFailedUpdateShowsTheError() {
        SideModal.cacheAccount(ACCOUNT);
        ModalActivity activity = SideModal.open(UserSettingsFragment.class);
        // The top fragment is kept because the icon menu is found through its parent fragment
        // manager.
        Fragment screen = SideModal.top(activity);
        View save = activity.findViewById(R.id.user_settings_button);

        activity.findViewById(R.id.user_icon).performClick();
        SideModal.idle();
        ListView menu = iconMenu(screen).getListView();
        assertEquals(3, menu.getAdapter().getCount());
        // performItemClick with the row view, position 2 and id 2 acts as a tap on the third
        // entry, the one that removes the icon.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        SideModal.idle();
        // Removing the icon counts as a change, so save becomes enabled.
        assertTrue(save.isEnabled());
        activity.findViewById(R.id.user_icon).performClick();
        SideModal.idle();
        AlertDialog shorter = iconMenu(screen);
        // With the icon removed, only two entries are left.
        assertEquals(2, shorter.getListView().getAdapter().getCount());
        // Dismissing the menu and idling removes the tagged dialog, so the await below waits for
        // the new error dialog and is not satisfied by the menu.
        shorter.dismiss();
        SideModal.idle();

        save.performClick();
        // SideModal.await polls until the tagged dialog appears and fails with the given message
        // if it never does.
        SideModal.await(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogFragment") != null, "no error after the profile update");
        // After the failed update the loading overlay is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.screen_loading_base).getVisibility());
        assertEquals(activity.getString(2131820902), alertMessage(activity));
    }

    @Test
    public void anAlbumPictureBecomesTheIconPreview() {
        // isUserIconImage 0 means there is no icon yet, and the missing gender key leaves the
        // gender unset.
        SideModal.cacheAccount("{\"nickName\":\"Hana\",\"birthday\":\"19850312\",\"isUserIconImage\":0}");
        ModalActivity activity = SideModal.open(UserSettingsFragment.class);
        Fragment screen = SideModal.top(activity);
        android.net.Uri picture = android.net.Uri.parse("content://picker.test/images/7");
        // The media row says the picture is turned by 90 degrees.
        org.robolectric.fakes.BaseCursor orientation = new org.robolectric.fakes.BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "90"; }
            @Override public void close() { }
        };
        // setCursor answers any query on this URI with the cursor above, whose getString returns
        // "90" for every column.
        shadowOf(activity.getApplicationContext().getContentResolver()).setCursor(picture, orientation);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The picture is a 4×2 PNG, so after a 90-degree turn the preview is 2 pixels wide, which
        // the width check below relies on.
        android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // registerInputStream supplies these PNG bytes when the screen opens the URI.
        shadowOf(activity.getApplicationContext().getContentResolver()).registerInputStream(picture, new java.io.ByteArrayInputStream(png.toByteArray()));

        // No icon yet: the menu offers camera and album only.
        activity.findViewById(R.id.user_icon).performClick();
        SideModal.idle();
        ListView menu = iconMenu(screen).getListView();
        assertEquals(2, menu.getAdapter().getCount());
        // In the two-entry menu, position 1 is the album entry.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        SideModal.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's own requestCode is replayed so that the screen's result handling recognizes
        // the answer.
        shadowOf(activity).callOnActivityResult(picker.requestCode, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picture));
        SideModal.idle();

        assertTrue(activity.findViewById(R.id.user_settings_button).isEnabled());
        android.graphics.drawable.BitmapDrawable preview = (android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.user_icon)).getDrawable();
        // The width check works as follows: 4 wide and 2 high, rotated by 90 degrees, gives 2 wide
        // and 4 high.
        assertEquals(2, preview.getBitmap().getWidth());
        activity.findViewById(R.id.user_icon).performClick();
        SideModal.idle();
        // Once a preview icon is set, the menu grows back to three entries.
        assertEquals(3, iconMenu(screen).getListView().getAdapter().getCount());
    }

    @Test
    public void aPickedFileThatIsNoPictureLeavesTheIconAsItWas() {
        // With invalid image data refused, decoding "plain text" yields no bitmap instead of a
        // placeholder image.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        SideModal.cacheAccount("{\"nickName\":\"Hana\",\"birthday\":\"19850312\",\"isUserIconImage\":0}");
        ModalActivity activity = SideModal.open(UserSettingsFragment.class);
        Fragment screen = SideModal.top(activity);
        android.net.Uri file = android.net.Uri.parse("content://picker.test/files/8");
        shadowOf(activity.getApplicationContext().getContentResolver()).setCursor(file, new org.robolectric.fakes.BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            // A null orientation column means no turn is read from the row.
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf(activity.getApplicationContext().getContentResolver()).registerInputStream(file, new java.io.ByteArrayInputStream("plain text".getBytes()));

        activity.findViewById(R.id.user_icon).performClick();
        SideModal.idle();
        ListView menu = iconMenu(screen).getListView();
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        SideModal.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).callOnActivityResult(picker.requestCode, android.app.Activity.RESULT_OK, new android.content.Intent().setData(file));
        SideModal.idle();

        // The file could not be decoded, so nothing changed and save stays disabled.
        assertFalse(activity.findViewById(R.id.user_settings_button).isEnabled());
        activity.findViewById(R.id.user_icon).performClick();
        SideModal.idle();
        assertEquals(2, iconMenu(screen).getListView().getAdapter().getCount());
    }

    /**
     * Casts to the framework AlertDialog; if no dialog fragment carries the tag, the lookup is
     * null and the call throws.
     */
    private static AlertDialog iconMenu(Fragment screen) {
        return (AlertDialog) ((DialogFragment) screen.getParentFragmentManager().findFragmentByTag("DialogFragment")).getDialog();
    }

    /**
     * Reads the shown message through the dialog's shadow, which records the text given to the
     * builder.
     */
    private static String alertMessage(ModalActivity activity) {
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        return shadowOf((AlertDialog) alert.getDialog()).getMessage().toString();
    }
}

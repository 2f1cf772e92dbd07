package net.velnebex.passport.android.fragment.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dispatch.AccountRepository;
import app.image.StorageDirectory;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.NetworkAlertDialogFragment;
import net.velnebex.passport.android.dialog.SelectDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-C-24: SNS link settings show the member number and each link state; taps link or ask before unlinking. */
@RunWith(RobolectricTestRunner.class)
public class SignUpSettingsScreenTest {

    /**
     * The screen also asks the server for a fresh account; with no server here that request fails
     * and the network alert shows (one dialog at a time), so it is closed before going on.
     */
    private static void awaitAccountRefresh(Fragment page) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : page.getParentFragmentManager().getFragments()) {
                if (f instanceof NetworkAlertDialogFragment) {
                    ((NetworkAlertDialogFragment) f).dismissNow();
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void linkStatesFromTheAccountDriveTheButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", "9900112233445").commit();
        // The account as last answered by the server (its cached answer): Google linked, Apple not.
        AccountRepository repository = new AccountRepository(context);
        MultiPurposeHandler.create(context);
        String key = repository.buildUrl(CommonUtils.concat(context.getString(R.string.url_appserver),
                context.getString(R.string.api_account_get)), MultiPurposeHandler.buildParamsWithBarcode());
        File cache = new File(ShopFragmentHelper.getCachedFilePath(context, key, StorageDirectory.API));
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "{\"resultCode\":0,\"googleId\":\"g-1\",\"appleId\":\"\"}".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(context, ModalActivity.class).putExtra("fragmentClass", SignUpSettingsFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9900112233445", ((TextView) activity.findViewById(R.id.barcode_no)).getText().toString());
        TextView google = activity.findViewById(R.id.google_button);
        TextView apple = activity.findViewById(R.id.apple_button);
        assertEquals(context.getString(R.string.settings_button_disconnect_sns), google.getText().toString());
        assertEquals(context.getString(R.string.settings_button_connect_sns), apple.getText().toString());

        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity")
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
        awaitAccountRefresh(page);

        apple.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppleLoginActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(1, link.getIntExtra("googleProcessingType", 0));

        google.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = false;
        for (Fragment f : page.getParentFragmentManager().getFragments()) {
            asked |= f instanceof SelectDialogFragment;
        }
        assertTrue(asked);

        activity.findViewById(R.id.sign_up_settings_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

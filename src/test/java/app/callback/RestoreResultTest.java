/*
 * Checks how GoogleRestoreFragment reacts to a restore answer that carries an error code.
 * Robolectric starts GoogleLoginActivity, the test takes its first fragment, and CallbackHandler
 * kind 10 is fed the codes 201, 202 and 999 in turn. After each call the dialog title is read and
 * the dialog is removed, so the next check sees only the new dialog.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.GoogleLoginActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.google.GoogleRestoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The answer of a restore (Google): known error codes get their dialog. (The success branch
 * calls FirebaseMessaging, whose firebase-iid-interop classes the build does not ship yet.)
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreResultTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private GoogleRestoreFragment open() {
        // The cast on get(0) below expects the activity to show GoogleRestoreFragment first when
        // this extra is 2.
        Intent intent = new Intent(context, GoogleLoginActivity.class).putExtra("googleProcessingType", 2);
        GoogleLoginActivity activity = Robolectric.buildActivity(GoogleLoginActivity.class, intent).setup().get();
        // Idling the main looper runs pending fragment transactions so the fragment list is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (GoogleRestoreFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static String dialogTitle(GoogleRestoreFragment page) {
        // Idles first so that a dialog shown by a posted transaction is attached. It returns null
        // when no AlertDialogFragment is found, which then fails the assertEquals.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getParentFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) {
                // commitNow removes the dialog at once, so a stale dialog cannot be matched by the
                // next lookup.
                f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
                return f.getArguments().getString(AlertDialogFragment.KEY_TITLE);
            }
        }
        return null;
    }

    @Test
    public void errorCodesPickTheirDialog() {
        GoogleRestoreFragment page = open();
        // The bar is made visible first, so the GONE check proves that the handler hid it.
        GoogleRestoreFragment.getProgressBar(page).setVisibility(View.VISIBLE);
        new CallbackHandler(10, page).onSuccessWithErrorCode(201);
        assertEquals(View.GONE, GoogleRestoreFragment.getProgressBar(page).getVisibility());
        assertEquals(context.getString(2131821553), dialogTitle(page));
        new CallbackHandler(10, page).onSuccessWithErrorCode(202);
        assertEquals(context.getString(2131821570), dialogTitle(page));
        new CallbackHandler(10, page).onSuccessWithErrorCode(999);
        assertEquals(context.getString(2131821551), dialogTitle(page));
    }
}

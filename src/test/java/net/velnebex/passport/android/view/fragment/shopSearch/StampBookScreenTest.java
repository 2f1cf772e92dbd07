/*
 * Opens StampBookFragment alone in a ModalActivity with no server and checks how its two lists
 * behave when their loads fail. open() calls MainTabs.freshProcess, builds the activity, idles the
 * main looper and returns the modal's first child as the stamp book. The test expects exactly one
 * error alert after the first load, with the empty message shown and the list and stamp count
 * hidden. After the alert is dismissed, switching to prefectures starts a second load, and the
 * alert list again holds just one error.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The stamp book (check-in list and prefectures). */
@RunWith(RobolectricTestRunner.class)
public class StampBookScreenTest {

    private ModalActivity activity;

    private StampBookFragment open() {
        MainTabs.freshProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", StampBookFragment.class);
        activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment modal = activity.getSupportFragmentManager().getFragments().get(0);
        return (StampBookFragment) modal.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void offlineEachListShowsTheEmptyMessageAndAnErrorOnce() {
        StampBookFragment book = open();
        View root = book.getView();
        View loading = root.findViewById(R.id.loading_api);
        MainTabs.await(() -> loading.getVisibility() == View.GONE);
        MainTabs.idle();
        String error = activity.getString(R.string.error_dialog_message);
        // The list must equal a single error message, so a second alert raised by the first load
        // fails the test.
        assertEquals(Arrays.asList(error), MainTabs.alertMessages(activity));
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_stamp_empty_message).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recycler_stamp_check_in).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.stamp_count).getVisibility());

        // the user closes the error; the prefectures are asked for on the first switch
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                ((androidx.fragment.app.DialogFragment) f).dismissNow();
            }
        }
        root.findViewById(R.id.button_stamp_toggle_prefectures).performClick();
        // The loading view is visible right after the click, before any idle, which shows that the
        // prefectures request starts on the first switch; the check-in toggle appears at the same
        // time.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.button_stamp_toggle_check_in).getVisibility());
        MainTabs.await(() -> loading.getVisibility() == View.GONE);
        MainTabs.idle();
        // Still one message: the earlier alert was dismissed, so this one comes from the
        // prefectures request.
        assertEquals(Arrays.asList(error), MainTabs.alertMessages(activity));
        assertTrue(root.findViewById(R.id.text_stamp_empty_message).getVisibility() == View.VISIBLE);
    }
}

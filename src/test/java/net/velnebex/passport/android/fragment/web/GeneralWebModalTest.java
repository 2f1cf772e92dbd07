package net.velnebex.passport.android.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J-C-28: the general web modal loads its "url" argument; close and back (no history) close it. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebModalTest {

    static ActivityController<ModalActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", GeneralWebFragment.class);
        intent.putExtra(GeneralWebFragment.KEY_URL, url);
        intent.putExtra(GeneralWebFragment.KEY_NO_TITLE, true);
        ActivityController<ModalActivity> controller = Robolectric.buildActivity(ModalActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static GeneralWebFragment page(ModalActivity activity) {
        Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        return (GeneralWebFragment) modal.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void loadsUrlAndClosesOnCloseOrBack() {
        ModalActivity activity = open("https://example.test/help").get();
        GeneralWebFragment page = page(activity);
        assertEquals("https://example.test/help", shadowOf(page.webView).getLastLoadedUrl());
        // The header shows back and close
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_global_close).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.action_close).performClick();
        assertTrue(activity.isFinishing());

        ModalActivity second = open("https://example.test/faq").get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}

package net.velnebex.passport.android.view.fragment.hamburger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a side-menu screen the way SideMenuFragment does: ModalActivity with a "fragmentClass" extra. */
final class SideModal {
    private SideModal() {
    }

    static ModalActivity open(Class<? extends Fragment> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class).putExtra("fragmentClass", screen);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen on top of the modal's own back stack. */
    static Fragment top(ModalActivity activity) {
        Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        java.util.List<Fragment> pages = modal.getChildFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

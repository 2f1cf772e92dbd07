package net.velnebex.passport.android.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONObject;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.other.VersionFragment;
import net.velnebex.passport.android.view.fragment.hamburger.SupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * J-C-14 (ModalActivity hosts its fragmentClass), J-C-3 (pushFragment inside the modal's own
 * container, header swaps menu for back, back pops), J-C-1 (header title), J-C-25 (version screen).
 */
@RunWith(RobolectricTestRunner.class)
public class MujiBaseFragmentNavigationTest {

    @Test
    public void modalPageTurnsToVersionScreenAndBackPopsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", SupportFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager pages = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity").getChildFragmentManager();
        assertTrue(pages.findFragmentById(R.id.fragment_container) instanceof SupportFragment);

        activity.findViewById(R.id.pppot).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment top = pages.findFragmentById(R.id.fragment_container);
        assertTrue(top instanceof VersionFragment);
        assertEquals(2, pages.getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_button_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.header_global_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_title_icon).getVisibility());

        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        View page = top.getView();
        assertEquals(activity.getString(R.string.version_text, info.versionName),
                ((TextView) page.findViewById(R.id.version_text)).getText().toString());
        assertFalse(((TextView) page.findViewById(R.id.text_view)).getText().toString().isEmpty());
        ViewGroup licences = page.findViewById(R.id.version_constraint_layout);
        int headings = 0;
        for (int i = 0; i < licences.getChildCount(); i++) {
            if (ViewCompat.isAccessibilityHeading(licences.getChildAt(i))) {
                headings++;
            }
        }
        assertTrue(headings > 0);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.findFragmentById(R.id.fragment_container) instanceof SupportFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** J-C-9: later news whose id is the same once app_n_/app_w_ is stripped are dropped. */
    @Test
    public void newsDuplicatesAreDropped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", VersionFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MujiBaseFragment page = (MujiBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("ModalActivity")
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);

        List<News> news = new ArrayList<>();
        for (String id : new String[]{"app_n_10", "x", "app_w_10", "10", "x"}) {
            News item = new News();
            item.fromJson(new JSONObject().put("newsid", id));
            news.add(item);
        }
        List<News> kept = page.removeEvent(news);
        assertEquals(2, kept.size());
        assertEquals("app_n_10", kept.get(0).getId());
        assertEquals("x", kept.get(1).getId());
    }

    /** J-C-7: the network alert of an API shows only while no cached answer of that API exists. */
    @Test
    public void networkAlertOnlyWithoutCachedAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", VersionFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MujiBaseFragment page = (MujiBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("ModalActivity")
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);

        java.io.File cache = new java.io.File(ShopFragmentHelper.getCachedFilePath(activity, "cached_api", app.image.StorageDirectory.API));
        cache.getParentFile().mkdirs();
        java.nio.file.Files.write(cache.toPath(), "{}".getBytes());
        page.showAPINetworkErrorDialog("cached_api");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hasNetworkAlert(page));

        page.showAPINetworkErrorDialog("uncached_api");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasNetworkAlert(page));
    }

    private static boolean hasNetworkAlert(Fragment page) {
        for (Fragment f : page.getParentFragmentManager().getFragments()) {
            if (f instanceof net.velnebex.passport.android.dialog.NetworkAlertDialogFragment) {
                return true;
            }
        }
        return false;
    }
}

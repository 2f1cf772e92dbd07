/*
 * Tests base-fragment behaviour on modal pages opened with WebTestKit. The first test pushes the
 * version screen from the support page, checks the header and the version page, and then presses
 * back twice: the first press pops the version screen and the second finishes the activity. The
 * second test checks how removeEvent filters news by id, and that showAPINetworkErrorDialog shows
 * a network alert only when no cache file exists for the given key.
 */
package net.velnebex.passport.android.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.image.StorageDirectory;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.NetworkAlertDialogFragment;
import net.velnebex.passport.android.fragment.other.VersionFragment;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.fragment.hamburger.SupportFragment;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ModalActivity hosts its fragmentClass; pushFragment inside the modal's own container, header
 * swaps menu for back, back pops; header title; version screen; news de-duplication; network
 * alert only without cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MujiBaseFragmentNavigationTest {

    @Test
    public void modalPageTurnsToVersionScreenAndBackPopsIt() throws Exception {
        ModalActivity activity = WebTestKit.openModal(SupportFragment.class, null);
        FragmentManager pages = WebTestKit.pages(activity);
        assertTrue(WebTestKit.modalPage(activity) instanceof SupportFragment);

        // Tapping pppot on the support page pushes VersionFragment into the modal's own container.
        activity.findViewById(R.id.pppot).performClick();
        WebTestKit.shown(pages, Fragment.class);

        Fragment top = WebTestKit.modalPage(activity);
        assertTrue(top instanceof VersionFragment);
        // Two back-stack entries, one for the support page and one for the version page.
        assertEquals(2, pages.getBackStackEntryCount());
        // On a pushed page the header shows the back button and hides the global menu.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_button_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.header_global_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_title_icon).getVisibility());

        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        View page = top.getView();
        // The version label is "Version " followed by the versionName that the package manager
        // reports.
        assertEquals("Version " + info.versionName,
                ((TextView) page.findViewById(R.id.version_text)).getText().toString());
        assertFalse(((TextView) page.findViewById(R.id.text_view)).getText().toString().isEmpty());
        ViewGroup licences = page.findViewById(R.id.version_constraint_layout);
        // Counts the children of the licence layout that are marked as accessibility headings, and
        // at least one is needed.
        int headings = 0;
        for (int i = 0; i < licences.getChildCount(); i++) {
            headings += ViewCompat.isAccessibilityHeading(licences.getChildAt(i)) ? 1 : 0;
        }
        assertTrue(headings > 0);

        // The first back press pops the version screen and leaves the activity open, and the
        // second press finishes it.
        activity.onBackPressed();
        WebTestKit.shown(pages, Fragment.class);
        assertTrue(WebTestKit.modalPage(activity) instanceof SupportFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsDuplicatesAreDroppedAndNetworkAlertOnlyWithoutCache() throws Exception {
        ModalActivity activity = WebTestKit.openModal(VersionFragment.class, null);
        MujiBaseFragment page = (MujiBaseFragment) WebTestKit.modalPage(activity);

        List<News> news = new ArrayList<>();
        for (String id : new String[]{"app_n_10", "x", "app_w_10", "10", "x"}) {
            News item = new News();
            item.fromJson(new JSONObject().put("newsid", id));
            news.add(item);
        }
        // From the five ids, only "app_n_10" and the first "x" are kept, while "app_w_10", "10"
        // and the repeated "x" are dropped.
        List<News> kept = page.removeEvent(news);
        assertEquals(2, kept.size());
        assertEquals("app_n_10", kept.get(0).getId());
        assertEquals("x", kept.get(1).getId());

        // Writes "{}" at the cache path for the key "cached_api", so a cache file exists for that
        // key.
        File cache = new File(ShopFragmentHelper.getCachedFilePath(activity, "cached_api", StorageDirectory.API));
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "{}".getBytes());
        // With a cache file for its key, no network alert is shown, but "uncached_api", which has
        // no file, gets one.
        page.showAPINetworkErrorDialog("cached_api");
        assertNull(WebTestKit.shown(page.getParentFragmentManager(), NetworkAlertDialogFragment.class));
        page.showAPINetworkErrorDialog("uncached_api");
        assertNotNull(WebTestKit.shown(page.getParentFragmentManager(), NetworkAlertDialogFragment.class));
    }
}

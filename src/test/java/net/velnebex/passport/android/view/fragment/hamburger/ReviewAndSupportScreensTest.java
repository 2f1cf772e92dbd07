package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.fragment.other.VersionFragment;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** The review menu and the support page of the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ReviewAndSupportScreensTest {

    @Test
    public void reviewCountsShowZeroWhenUnansweredAndButtonsOpenTheListPages() {
        ModalActivity activity = SideModal.open(ReviewListFragment.class);
        TextView follow = activity.findViewById(R.id.followCountTextView);
        // The failed request answers on the looper, so one count is awaited; once it reads zero,
        // the other three must already read zero with no further wait.
        SideModal.await(() -> "0".contentEquals(follow.getText()), "review counts not reset after the failed request");
        for (int id : new int[] {R.id.reviewCommentCountTextView, R.id.recommendCountTextView, R.id.followerCountTextView}) {
            assertEquals("0", ((TextView) activity.findViewById(id)).getText().toString());
        }

        ShadowActivity shadow = shadowOf(activity);
        // buttons and paths are parallel arrays: button i must open a URL that ends in path i.
        int[] buttons = {R.id.buttonReviewCommentList, R.id.buttonRecommendList, R.id.buttonFollowerList, R.id.buttonFollowList};
        int[] paths = {R.string.review_comment_list_path, R.string.recommend_list_path, R.string.follower_list_path, R.string.follow_list_path};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // page its own click started.
            Intent page = shadow.getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("web_view_url");
            // The URL is passed as the assertion message, so a failure shows what was actually
            // opened.
            assertTrue(url, url.startsWith("http://127.0.0.1:18080/") && url.endsWith("/" + activity.getString(paths[i])));
        }
    }

    @Test
    public void reviewCountsAreTheMembersOwnAsTheReviewPagesKeepThem() {
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            String barcode = android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).getString("barcodeNo", "");
            // The assertions below map the four values in order: 3 to review comments, 5 to
            // recommends, 7 to follows and 2 to followers.
            server.setReviewCounts(barcode, 3, 5, 7, 2);
            ModalActivity activity = SideModal.open(ReviewListFragment.class);
            TextView reviews = activity.findViewById(R.id.reviewCommentCountTextView);
            // The review count is awaited; the other three are expected to have arrived with it.
            SideModal.await(() -> "3".contentEquals(reviews.getText()), "the member's review count not shown");
            assertEquals("5", ((TextView) activity.findViewById(R.id.recommendCountTextView)).getText().toString());
            assertEquals("7", ((TextView) activity.findViewById(R.id.followCountTextView)).getText().toString());
            assertEquals("2", ((TextView) activity.findViewById(R.id.followerCountTextView)).getText().toString());
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void supportLinksTermsAndPrivacyToTheSectionsTheMasterListNames() {
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            ModalActivity activity = SideModal.open(SupportFragment.class);
            View progress = activity.findViewById(R.id.support_loading);
            // Loading is over once the progress view is gone, and the window must then accept
            // touches.
            SideModal.await(() -> progress.getVisibility() == View.GONE, "support page still loading");
            // Masking with FLAG_NOT_TOUCHABLE gives zero only when that bit is cleared.
            assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            ShadowActivity shadow = shadowOf(activity);
            activity.findViewById(R.id.tou).performClick();
            // The expected link_key is the contents guide URL formatted with the section name and
            // the "#1" anchor.
            assertEquals(activity.getString(R.string.contents_user_guide_url, "terms", "#1"), shadow.getNextStartedActivity().getStringExtra("link_key"));
            activity.findViewById(R.id.personalInformationBtn).performClick();
            assertEquals(activity.getString(R.string.contents_user_guide_url, "privacy", "#1"), shadow.getNextStartedActivity().getStringExtra("link_key"));
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void supportUnblocksWhenTheMasterListFailsAndOpensItsPages() {
        // No backend is started, so the master list request fails.
        ModalActivity activity = SideModal.open(SupportFragment.class);
        View progress = activity.findViewById(R.id.support_loading);
        SideModal.await(() -> progress.getVisibility() == View.GONE, "support page still loading");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.faq_page).performClick();
        assertEquals(WebViewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.contactUs).performClick();
        assertEquals(WebViewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Terms and privacy policy open as list pages; without the master list there is no anchor.
        activity.findViewById(R.id.tou).performClick();
        Intent terms = shadow.getNextStartedActivity();
        // getSerializableExtra returns the class object stored under "fragmentClass", which names
        // the page the web view activity hosts.
        assertEquals(OtherListWebViewFragment.class, terms.getSerializableExtra("fragmentClass"));
        assertTrue(terms.getStringExtra("web_view_url").startsWith("http://127.0.0.1:18080"));
        // With the master list unavailable, no section anchor is passed.
        assertNull(terms.getStringExtra("link_key"));
        activity.findViewById(R.id.personalInformationBtn).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(OtherListWebViewFragment.class, privacy.getSerializableExtra("fragmentClass"));

        activity.findViewById(R.id.pppot).performClick();
        // The version row pushes a page inside this modal; idling runs that transaction before the
        // top page is read.
        SideModal.idle();
        assertTrue(SideModal.top(activity) instanceof VersionFragment);
    }
}

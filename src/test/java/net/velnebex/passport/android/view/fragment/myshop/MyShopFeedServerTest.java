/*
 * Drives the My Shop news feed on Robolectric against a local backend server. Each test starts the
 * server, registers a member and caches that member's account, then opens screens through
 * MainTabs. Before asserting on laid-out rows, each test waits on the main looper until an adapter
 * reaches an expected row count. The counts depend on the server's seeded content: three editor
 * articles come before any the test adds, and the recommended-shop list has five rows. Teardown
 * stops the server only after the app's HTTP calls have drained.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Against the backend: the news feed (of the followed shops), the first like with its guide, opening an article, a push target. */
@RunWith(RobolectricTestRunner.class)
public class MyShopFeedServerTest {

    /**
     * A new server comes from start() before each test, and stop() shuts it down once the app's
     * calls are answered.
     */
    private BackendServer server;

    @Before
    public void start() {
        // The order matters. register stores the member's barcode before signIn, and signIn keeps
        // a barcode that is already stored, so the cached account lands under the registered
        // member's key.
        server = MainTabs.startServer();
        MainTabs.register(server);
        MainTabs.signIn("{\"birthday\":\"19900101\"}");
    }

    @After
    public void stop() {
        MainTabs.stop(server);
    }

    private static View row(RecyclerView cards, int position) {
        // With unspecified sizes for measure and a 1080 by 20000 box for layout, the list binds
        // holders for rows well below a phone screen. Without this,
        // findViewHolderForAdapterPosition would return null for those rows.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 20000);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next web page the activity opens (other started activities are skipped). */
    private static Intent awaitWebPage(Activity activity) {
        // A one-slot array lets the lambda, which may capture only effectively final locals,
        // record the intent it finds.
        Intent[] web = new Intent[1];
        MainTabs.await(() -> {
            Intent next;
            // Each poll drains the queue of started activities and discards intents for other
            // classes. Once a web page is found, the loop stops before consuming later intents.
            while (web[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (WebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    web[0] = next;
                }
            }
            return web[0] != null;
        });
        return web[0];
    }

    @Test
    public void feedListsTheNewsWithTheEditorsNewArticlesAndLikedOnesAreTheFavourites() {
        // the editors publish two more articles after the first three
        server.addNews("News", "1", "Linen care", "Wash cold, dry flat.", "0004");
        server.addNews("News", "1", "Lamp workshop", "Make a paper lamp.", "0005");
        MainActivity activity = MainTabs.open(R.id.myshop_nav).get();
        MyShopTabAllFragment all = MainTabs.find(activity, MyShopTabAllFragment.class);
        RecyclerView cards = all.getView().findViewById(R.id.card_list);
        // Six rows are the prompt row, the three seeded articles and the two added here, which is
        // why the added ones sit at positions 4 and 5.
        MainTabs.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 6);
        assertEquals("Linen care", text(row(cards, 4), R.id.news_title));
        assertEquals("Lamp workshop", text(row(cards, 5), R.id.news_title));
        // An empty list means no error alert was raised while the feed loaded.
        assertTrue(MainTabs.alertMessages(activity).isEmpty());
        // no followed store yet: the prompt heads the feed
        assertEquals(View.VISIBLE, row(cards, 0).findViewById(R.id.my_shop_news_header).getVisibility());
        assertEquals("Spring collection", text(row(cards, 1), R.id.news_title));
        assertEquals("News", text(row(cards, 1), R.id.news_category));
        assertEquals("Event", text(row(cards, 2), R.id.news_category));
        // The Event row at position 2 offers no like button.
        assertEquals(View.GONE, row(cards, 2).findViewById(R.id.news_like_button).getVisibility());
        // An article with no likes shows an empty count, not 0.
        assertEquals("", text(row(cards, 1), R.id.tvLikers));

        // Tapping the frame around the button sends the like, and the count changes only when the
        // answer arrives, hence the wait. As the member's first like, it also shows the follow
        // guide dialog and clears isFirstNewsLike, a flag whose default of true means no like yet.
        row(cards, 1).findViewById(R.id.framLike).performClick();
        MainTabs.await(() -> "1".equals(text(row(cards, 1), R.id.tvLikers)));
        assertTrue(((CompoundButton) row(cards, 1).findViewById(R.id.news_like_button)).isChecked());
        assertEquals(activity.getString(R.string.news_ugc_follow_passport),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFirstNewsLike", true));

        // A second like, on an added article, gives the favourites check below two liked articles.
        row(cards, 5).findViewById(R.id.framLike).performClick();
        MainTabs.await(() -> "1".equals(text(row(cards, 5), R.id.tvLikers)));

        // Position 3 holds the third seeded article, whose link area opens a WebViewActivity with
        // the article's URL on the local server.
        row(cards, 3).findViewById(R.id.news_link_area).performClick();
        assertEquals("http://127.0.0.1:18080/news/app_n_3", awaitWebPage(activity).getStringExtra("web_view_url"));

        // the two liked articles are the member's favourite articles
        activity.bottomNavigation.setSelectedItemId(R.id.favorite_nav);
        MainTabs.idle();
        RecyclerView favourites = MainTabs.find(activity, net.velnebex.passport.android.view.fragment.favorite.FavoriteTabArticleFragment.class)
                .getView().findViewById(R.id.card_view);
        // Exactly two favourites are expected, so the article that was only opened, not liked,
        // must not appear.
        MainTabs.await(() -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 2);
        favourites.measure(0, 0);
        favourites.layout(0, 0, 1080, 20000);
        // The favourite rows are matched on all their texts instead of one view id.
        assertTrue(texts(favourites.findViewHolderForAdapterPosition(0).itemView).contains("Spring collection"));
        assertTrue(texts(favourites.findViewHolderForAdapterPosition(1).itemView).contains("Lamp workshop"));
    }

    /** Every text shown in the view, joined. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView ends the recursion, and each text gets a trailing bar so that
            // neighbouring texts stay apart.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // The loop condition also ends at once for a view that is neither a TextView nor a
        // ViewGroup, which then adds an empty string.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Taps Ginza's follow switch on the shop search page (the page the feed's prompt opens); waits till it is answered. */
    private static void toggleGinza() {
        // Each call opens a new main screen and search modal. The wait for five recommended shops
        // ensures row 1 is bound before its switch is tapped.
        ModalActivity search = MainTabs.openShopSearch();
        // looked up each time: a reload of the page gives it a new view
        MainTabs.await(() -> ((RecyclerView) search.findViewById(R.id.recommendShopRecycler)).getAdapter() != null
                && ((RecyclerView) search.findViewById(R.id.recommendShopRecycler)).getAdapter().getItemCount() == 5);
        row(search.findViewById(R.id.recommendShopRecycler), 1).findViewById(R.id.switch_shop_item_toggle).performClick();
        // This waits for the follow request's answer, so the next screen opened sees the new
        // followed store.
        MainTabs.awaitAnswers();
    }

    /** The feed of the My Shop tab once it lists the given number of rows (the prompt row and the articles). */
    private static RecyclerView feed(int rows) {
        // A new main screen is opened each time, so the feed loads against the followed stores as
        // they stand now.
        MainActivity activity = MainTabs.open(R.id.myshop_nav).get();
        RecyclerView cards = MainTabs.find(activity, MyShopTabAllFragment.class).getView().findViewById(R.id.card_list);
        MainTabs.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == rows);
        return cards;
    }

    @Test
    public void aFollowedShopNarrowsTheFeedToItsNewsAndTheNewsOfNoShopEachWithItsDate() {
        // The added article is fetched back by its id to read the issue_date the server stored,
        // because the expected date depends on it.
        String issued = net.velnebex.passport.android.view.fragment.veldaVel.PayBackend.post("get_muji_news_api_path", "newsid",
                server.addNews("News", "1", "Members' week", "For every member.", "")).optString("issue_date");
        toggleGinza();
        // Three rows are the prompt row, Ginza's article and the article of no shop; the other
        // seeded articles drop out once a store is followed.
        RecyclerView cards = feed(3);
        assertEquals("Workshop: furoshiki", text(row(cards, 1), R.id.news_title));
        assertEquals("2024/04/02", text(row(cards, 1), R.id.news_date));
        assertEquals("Members' week", text(row(cards, 2), R.id.news_title));
        // The date is shown as year/month/day from the first eight characters of issue_date.
        assertEquals(issued.substring(0, 4) + "/" + issued.substring(4, 6) + "/" + issued.substring(6, 8), text(row(cards, 2), R.id.news_date));
    }

    @Test
    public void feedPagesOnAtItsEndThroughTheEditorsArticles() {
        // Nineteen added articles plus three seeded make 22, two more than one page of 20.
        for (int i = 4; i <= 22; i++) {
            server.addNews("News", "1", "Article " + i, "Text " + i, "0001");
        }
        MainActivity activity = MainTabs.open(R.id.myshop_nav).get();
        RecyclerView cards = MainTabs.find(activity, MyShopTabAllFragment.class).getView().findViewById(R.id.card_list);
        // a page of 20 under the prompt, then the last two once the list is scrolled to its end
        MainTabs.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 21);
        assertEquals("Article 20", text(row(cards, 20), R.id.news_title));
        MainTabs.idle();
        // scrolled down (as a finger would) until the list's end shows
        MainTabs.await(() -> {
            // The scroll is repeated each round while the wait runs. The wait ends at 23 rows, the
            // prompt plus all 22 articles, once the next page has loaded at the end.
            cards.smoothScrollToPosition(cards.getAdapter().getItemCount() - 1);
            return cards.getAdapter().getItemCount() == 23;
        });
        assertEquals("Article 21", text(row(cards, 21), R.id.news_title));
        assertEquals("Article 22", text(row(cards, 22), R.id.news_title));
    }

    @Test
    public void aPushTargetOpensItsArticle() {
        // This test builds MainActivity itself with a push intent instead of calling open, so it
        // clears the stored tab and HTTP state on its own.
        MainTabs.freshProcess();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        push.putExtra("target", "5-1-app_n_3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // The same page as the feed's link at position 3 is expected, opened straight from the
        // push extra without touching the feed.
        assertEquals("http://127.0.0.1:18080/news/app_n_3", awaitWebPage(activity).getStringExtra("web_view_url"));
    }
}

/*
 * Drives the main screen's Shopping tab against a local backend server that answers the app's
 * requests. The tests check three things: which sections appear for the server's shopping answer,
 * how recently viewed products fill in after product pages are loaded, and how rows and the header
 * cart button behave. setUp starts and registers the server before each test, and tearDown clears
 * static state and stops it, so every test begins alike. openShoppingTab and showTab switch tabs
 * and run the main looper; rowTexts forces a layout so rows exist; await polls until answers that
 * arrive asynchronously have landed.
 */
package net.velnebex.passport.android.view.fragment.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.CategoryViewHolder;
import app.listing.ShopMenuAdapter;
import app.listing.ShoppingContentAdapter;

import backend.BackendServer;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.web.CartWebFragment;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.shopping.FreeEditerArea;
import net.velnebex.passport.android.model.shopping.MaintenanceMessage;
import net.velnebex.passport.android.model.shopping.MenuBanner;
import net.velnebex.passport.android.model.shopping.SearchResultProductList;
import net.velnebex.passport.android.model.shopping.SubCategories;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Shopping tab builds its sections from the shopping info the server answers: a
 * section shows only when its list has entries; the how-to button opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTopTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws InterruptedException {
        server = MainTabs.startServer();
        // Registered only after it has started, so the app's requests can reach it from the first
        // screen on.
        MainTabs.register(server);
    }

    @After
    public void tearDown() {
        // Static fields outlive the activity, and Robolectric runs every test in one JVM, so
        // without these resets the last tab and the ready flag would carry into the next test.
        MainActivity.currentTab = null;
        MujiApplication.pinpointReady = false;
        // Stopping frees the server for the next test's setUp.
        MainTabs.stop(server);
    }

    /**
     * Fails the test with "timed out" once MainTabs.await gives up under its limit of 20.
     */
    private static void await(BooleanSupplier done) {
        net.velnebex.passport.android.view.fragment.myshop.MainTabs.await(done, 20, "timed out");
    }

    /** The main screen on the Shopping tab. */
    public static MainActivity openShoppingTab() {
        // setup() runs the activity through create, start and resume; the 100 ms idle lets work
        // posted with a short delay run before the tab is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The item's id is read from its position in the menu, so the test follows the SHOPPING
        // index rather than a fixed id.
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.SHOPPING.getIndex()).getItemId());
        // Idling runs the pending fragment transaction, so the Shopping page is the primary
        // navigation fragment when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Callers read the view again from the returned fragment, because after a switch away and back
     * the view shown may not be the earlier one.
     */
    private static Fragment showTab(MainActivity main, MainActivity.MainTab tab) {
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(tab.getIndex()).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The texts of each row (rows joined with "|", a row's texts too), laid out at a phone's width. */
    private static String rowTexts(RecyclerView list) {
        // RecyclerView creates view holders only for rows it lays out, and
        // findViewHolderForAdapterPosition returns null for any other row. Measuring 1080 wide
        // with an unspecified height, then laying out 20000 tall, brings every row into view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 20000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            collect(list.findViewHolderForAdapterPosition(i).itemView, texts);
        }
        // Each text is appended after a '|', so the first character is dropped: "|A|B" becomes
        // "A|B". Math.min keeps an empty builder from failing and returns "".
        return texts.substring(Math.min(1, texts.length()));
    }

    /**
     * Walks the view tree depth first, so texts come out in layout order. Buttons are TextViews
     * too, so their labels count. Empty texts are skipped, so blank views add no "||".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.append('|').append(((android.widget.TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Loads the page as the WebView does (following the login redirect). */
    private static void load(String url) {
        try {
            // Robolectric's WebView does not fetch pages, so this request is the page load the
            // server actually receives; getResponseCode sends it and waits for the answer.
            java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertEquals(200, page.getResponseCode());
            page.disconnect();
        } catch (java.io.IOException e) {
            // Turns an I/O failure into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void sectionsShowTheShoppingCatalogueAndViewedProductsAndHowToOpensItsPage() throws InterruptedException {
        MainActivity main = openShoppingTab();
        // The host fragment's primary navigation fragment is the page of the current tab.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(page instanceof ShoppingFragment);
        View root = page.getView();

        // The server's answer: five new items in three named categories (with their items); two entries in each
        // editorial section; the member has viewed nothing yet.
        RecyclerView categories = root.findViewById(R.id.list_shopping_category);
        // The adapter is set only after the server answers, so the test waits until three category
        // rows are present.
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_shopping_category_label).getVisibility());
        // rowTexts flattens each category row into its name followed by its sub-category items:
        // three names and five items give eight texts.
        assertEquals("Clothing|Cotton T-shirt|Linen shirt|Household|Storage box|Aroma diffuser|Stationery|Gel ink pen", rowTexts(categories));
        RecyclerView newItems = root.findViewById(R.id.list_shopping_new_items);
        assertEquals(View.VISIBLE, newItems.getVisibility());
        assertEquals(5, newItems.getAdapter().getItemCount());
        assertEquals("Cart maintenance on Sunday 02:00-04:00.|Gift wrapping orders pause on the 1st.",
                rowTexts(root.findViewById(R.id.list_shopping_maintenance)));
        // All four editorial lists must be shown, each with the two entries the server sends.
        for (int list : new int[] {R.id.list_shopping_menus, R.id.list_shopping_free_area1, R.id.list_shopping_free_area2, R.id.list_shopping_free_area3}) {
            assertEquals(View.VISIBLE, root.findViewById(list).getVisibility());
            assertEquals(2, ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.shopping_feature_area).getVisibility());
        RecyclerView viewed = root.findViewById(R.id.recycler_shopping_recently_viewed_items);
        // Nothing has been viewed yet, so this section stays hidden.
        assertEquals(View.GONE, viewed.getVisibility());

        // Two new items tapped: each opens its product page, which its WebView loads from the server. The
        // tab shown again lists them, last viewed first.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start opened (permission request)
        }
        // Item 1 is tapped first and item 0 last, so item 0 (Cotton T-shirt) heads the viewed list
        // and item 1 (Linen shirt) follows it, each after its first text.
        for (int item : new int[] {1, 0}) {
            // Called only for its layout, so the row at this position has a view holder before the
            // click.
            rowTexts(newItems);
            newItems.findViewHolderForAdapterPosition(item).itemView.findViewById(2131297180).performClick();
            // Robolectric does not start activities itself, so the started intent is taken from
            // the queue, which leaves the next tap's intent next in line, and used to build the
            // product page.
            WebViewActivity product = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            android.webkit.WebView productPage = product.findViewById(R.id.web_view);
            // The page's URL is set asynchronously, so the test waits until one has been loaded.
            await(() -> shadowOf(productPage).getLastLoadedUrl() != null);
            load(shadowOf(productPage).getLastLoadedUrl());
        }
        // Switching away and back makes the Shopping page load again, so it can show what the
        // server now holds as viewed.
        showTab(main, MainActivity.MainTab.MEMBERSHIP_CARD);
        root = showTab(main, MainActivity.MainTab.SHOPPING).getView();
        RecyclerView viewedNow = root.findViewById(R.id.recycler_shopping_recently_viewed_items);
        // The reloaded list arrives asynchronously; once it does, it must be visible with the two
        // products.
        await(() -> viewedNow.getVisibility() == View.VISIBLE && viewedNow.getAdapter().getItemCount() == 2);
        assertEquals("Organic cotton|Cotton T-shirt|French linen|Linen shirt", rowTexts(viewedNow));

        root.findViewById(R.id.button_shopping_items_how_to_use).performClick();
        // The queue was drained and the product intents already taken, so this is the how-to
        // page's intent.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(main.getString(R.string.url_shopping_how_to_use), web.getStringExtra("web_view_url"));
    }

    /** A row that the list binds again to an entry without a link (as it recycles rows) opens nothing and keeps one spacing. */
    @Test
    public void aRowBoundAgainToAnEntryWithoutALinkOpensNothing() throws Exception {
        MainActivity main = openShoppingTab();
        // The view of the Shopping page, reached as in the first test.
        View root = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment().getView();
        RecyclerView categories = root.findViewById(R.id.list_shopping_category);
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // Lays out the categories so that row 0 and its nested sub-category list exist.
        rowTexts(categories);
        CategoryViewHolder category = (CategoryViewHolder) categories.findViewHolderForAdapterPosition(0);
        RecyclerView subCategories = category.subCategoryList;
        // Each entry is filled only with plain texts, so it carries no link. The view id is where
        // the row would open a link.
        Object[][] lists = {
                // list, its entry without a link, the row's view that opens the link
                {subCategories, new SubCategories(), 2131297174},
                {root.findViewById(R.id.list_shopping_free_area1), new FreeEditerArea(), 2131296716},
                {root.findViewById(R.id.list_shopping_maintenance), new MaintenanceMessage(), 2131296827},
                {root.findViewById(R.id.list_shopping_menus), new MenuBanner(), 2131296846},
                {root.findViewById(R.id.list_shopping_new_items), new SearchResultProductList(), 2131297180}};
        for (Object[] list : lists) {
            RecyclerView recycler = (RecyclerView) list[0];
            // Laid out so the holder for row 0 exists.
            rowTexts(recycler);
            ((ServerItem) list[1]).fromJson(new JSONObject("{\"message\":\"Plain\",\"title\":\"Plain\",\"item_name\":\"Plain\"}"));
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recycler.getAdapter();
            // Sub-category entries are held by ShopMenuAdapter and the other lists' entries by
            // ShoppingContentAdapter, each in its own items list.
            List<Object> items = list[1] instanceof SubCategories ? ((ShopMenuAdapter) adapter).items : ((ShoppingContentAdapter) adapter).items;
            // Entry 1 is replaced and then bound into row 0's holder, which already shows a linked
            // entry. This is what recycling does, so a click listener or underline left from the
            // earlier entry would show up.
            items.set(1, list[1]);
            BaseViewHolder row = (BaseViewHolder) recycler.findViewHolderForAdapterPosition(0);
            adapter.onBindViewHolder(row, 1);
            View link = row.itemView.findViewById((int) list[2]);
            link.performClick();
            // On failure, the message names the entry whose row started a screen.
            assertNull(String.valueOf(list[1]), shadowOf(main).getNextStartedActivity());
            if (link instanceof TextView) {
                // The link's underline must be cleared when the entry has no link.
                assertEquals(0, ((TextView) link).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        ((ShopMenuAdapter) categories.getAdapter()).onBindViewHolder(category, 1);
        // Binding the category row again must not stack another decoration on its sub-category
        // list; exactly one remains.
        assertEquals(1, subCategories.getItemDecorationCount());
    }

    /** The header's cart button opens the cart; back from it, the badge shows the server's cart state. */
    @Test
    public void cartButtonOpensTheCartAndItsBadgeFollowsTheServer() throws InterruptedException {
        MainActivity main = openShoppingTab();
        ImageButton cart = main.findViewById(R.id.header_global_cart);
        assertEquals(View.VISIBLE, cart.getVisibility());
        // Before anything is in the cart, the header shows the plain cart icon.
        assertEquals(R.drawable.header_icn_cart, shadowOf(cart.getDrawable()).getCreatedFromResId());

        // Drains what the start queued for a result, so the next entry is the cart's.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // drop what the start opened
        }
        cart.performClick();
        // The cart opens as an activity for result that names CartWebFragment as the page to show.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CartWebFragment.class, opened.intent.getSerializableExtra("fragmentClass"));
        // an item is put in the cart there
        PayBackend.post("api_items_post", "items", "[{\"jan\":\"4550000000011\",\"qty\":1}]");
        // Even a cancelled result from the cart makes the tab ask the server again, and the item
        // posted there turns the icon into the badged one.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        await(() -> shadowOf(cart.getDrawable()).getCreatedFromResId() == R.drawable.header_icn_cart_badge);
    }
}

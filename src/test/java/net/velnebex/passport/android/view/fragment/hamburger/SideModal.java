package net.velnebex.passport.android.view.fragment.hamburger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a side-menu screen the way SideMenuFragment does: ModalActivity with a "fragmentClass" extra. */
public final class SideModal {
    private SideModal() {
    }

    static ModalActivity open(Class<? extends Fragment> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class).putExtra("fragmentClass", screen));
    }

    private static ModalActivity open(Intent intent) {
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The main screen, as the launcher's route opens it for a registered member (its start page). */
    public static net.velnebex.passport.android.MainActivity main() {
        net.velnebex.passport.android.view.fragment.myshop.MainTabs.freshProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), net.velnebex.passport.android.MainActivity.class);
        net.velnebex.passport.android.MainActivity main = Robolectric.buildActivity(net.velnebex.passport.android.MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** The main screen with the product search page pushed inside the Shopping tab (Shopping, then its search entry). */
    public static net.velnebex.passport.android.MainActivity onSearchPage() {
        net.velnebex.passport.android.MainActivity main = main();
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu()
                .getItem(net.velnebex.passport.android.MainActivity.MainTab.SHOPPING.getIndex()).getItemId());
        await(() -> main.findViewById(net.velnebex.passport.android.R.id.button_shopping_search) != null, "no Shopping tab");
        main.findViewById(net.velnebex.passport.android.R.id.button_shopping_search).performClick();
        await(() -> main.navController.getCurrentDestination().getId() == net.velnebex.passport.android.R.id.search_fragment, "no search page");
        return main;
    }

    /** The modal has closed with the given result; handed to the main screen (as the system does), the main screen shows the given page. */
    public static void closesInto(net.velnebex.passport.android.MainActivity main, ModalActivity modal, int result, int destination) {
        org.junit.Assert.assertTrue(modal.isFinishing());
        org.junit.Assert.assertEquals(result, shadowOf(modal).getResultCode());
        shadowOf(main).receiveResult(modal.getIntent(), result, shadowOf(modal).getResultIntent());
        await(() -> main.navController.getCurrentDestination().getId() == destination, "the main screen did not show the page");
    }

    /**
     * From the main screen: the header's menu button opens the side menu, the row with the given
     * title is tapped, and the modal it starts for a result is opened from that intent.
     */
    public static ModalActivity fromMenu(int title) {
        return fromMenu(main(), title);
    }

    public static ModalActivity fromMenu(net.velnebex.passport.android.MainActivity main, int title) {
        main.findViewById(net.velnebex.passport.android.R.id.header_global_menu).performClick();
        idle();
        ViewGroup rows = (ViewGroup) ((ScrollView) main.getSupportFragmentManager()
                .findFragmentById(net.velnebex.passport.android.R.id.drawer).getView()).getChildAt(0);
        String text = main.getString(title);
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // what the main screen started on its own before the tap
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        // the pay row asks the server first
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null, "the row opened no screen");
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return open(started);
    }

    /** The screen on top of the modal's own back stack. */
    static Fragment top(ModalActivity activity) {
        Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        java.util.List<Fragment> pages = modal.getChildFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /** Stores an account answer where the account request caches it (what AccountRepository.fetchAccount reads). */
    static void cacheAccount(String json) {
        net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper.writeCacheFile(RuntimeEnvironment.getApplication(),
                accountCacheKey(), app.image.StorageDirectory.API, json.getBytes(java.nio.charset.StandardCharsets.UTF_8), false);
    }

    /** The cached account answer as JSON, or null. */
    static org.json.JSONObject cachedAccountJson() {
        return new app.dispatch.AccountRepository(RuntimeEnvironment.getApplication()).getCachedJson(accountCacheKey());
    }

    private static String accountCacheKey() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String url = app.support.CommonUtils.concat(context.getString(net.velnebex.passport.android.R.string.url_appserver),
                context.getString(net.velnebex.passport.android.R.string.api_account_get));
        providers.MultiPurposeHandler.create(context);
        return new app.dispatch.AccountRepository(context).buildUrl(url, providers.MultiPurposeHandler.buildParamsWithBarcode());
    }

    /**
     * Starts the backend stand-in where the URL settings point (127.0.0.1:18080) and stores a new
     * member's barcode and key on this device, as registration leaves them. The caller stops it.
     */
    static backend.BackendServer signedInBackend() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        backend.BackendServer server = backendOn18080(context.getString(net.velnebex.passport.android.R.string.app_auth_key));
        java.util.Map<String, String> member = server.addMember();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("barcodeNo", member.get("barcodeNo")).putString("app_auth_key", member.get("app_auth_salt")).commit();
        return server;
    }

    /** Starts the stand-in on 127.0.0.1:18080, waiting up to 60 s while another run still holds the port. */
    public static backend.BackendServer backendOn18080(String resourceKey) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                return backend.BackendServer.start(18080, resourceKey);
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** The account as the app has it cached, or null. */
    static net.velnebex.passport.android.model.Account cachedAccount() {
        return new app.dispatch.AccountRepository(RuntimeEnvironment.getApplication()).fetchAccount();
    }

    /** Idles the main looper until the condition holds (network answers arrive on it), at most 15 s. */
    static void await(java.util.function.BooleanSupplier condition, String what) {
        net.velnebex.passport.android.view.fragment.myshop.MainTabs.await(condition, 20, what);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

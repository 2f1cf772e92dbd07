package net.velnebex.passport.android.view.fragment.myshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import app.dispatch.AccountRepository;
import app.image.StorageDirectory;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.search.SearchFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared setup of the My Shop / Favourites tests: a signed-in member and the main screen on a tab. */
public final class MainTabs {

    private MainTabs() {
    }

    /** A member with a barcode (the registered one, if any) and a cached account, as after sign-in. */
    public static void signIn(String accountJson) {
        Context context = RuntimeEnvironment.getApplication();
        if (PreferenceManager.getDefaultSharedPreferences(context).getString("barcodeNo", "").isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", "1234567890123").commit();
        }
        MultiPurposeHandler.create(context);
        String url = CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_account_get));
        String key = new AccountRepository(context).buildUrl(url, MultiPurposeHandler.buildParamsWithBarcode());
        ShopFragmentHelper.writeCacheFile(context, key, StorageDirectory.API, accountJson.getBytes(), false);
    }

    /** The main screen, switched to the bottom tab with the given menu id. */
    public static ActivityController<MainActivity> open(int navItemId) {
        freshProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // the start screen's requests answered, as before a user's tap
        awaitAnswers();
        controller.get().bottomNavigation.setSelectedItemId(navItemId);
        idle();
        return controller;
    }

    /** The shop search modal as a user opens it from the main screen: Shopping tab, its search entry, the store button. */
    public static ModalActivity openShopSearch() {
        MainActivity main = open(R.id.shopping_nav).get();
        main.findViewById(R.id.button_shopping_search).performClick();
        idle();
        SearchFragment.getSearchStoreButton(find(main, SearchFragment.class)).performClick();
        Intent modal = shadowOf(main).getNextStartedActivity();
        while (!ModalActivity.class.getName().equals(modal.getComponent().getClassName())) {
            modal = shadowOf(main).getNextStartedActivity();
        }
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, modal).setup().get();
        idle();
        return activity;
    }

    /** Once every request the app sent has been answered (its HTTP client has no call left), the main looper run. */
    public static void awaitAnswers() {
        okhttp3.Dispatcher calls = app.request.AsyncTaskBase.client.dispatcher();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
    }

    /**
     * Stops the backend stand-in once the app's requests, and those their answers send on, are
     * answered, so that no late answer reaches the next test's main looper and runs against this
     * test's torn-down screens.
     */
    public static void stop(backend.BackendServer server) {
        okhttp3.Dispatcher calls = app.request.AsyncTaskBase.client.dispatcher();
        try {
            for (int round = 0; round < 10 && (round == 0 || calls.runningCallsCount() + calls.queuedCallsCount() > 0); round++) {
                awaitAnswers();
            }
        } finally {
            server.stop();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of the given type shown in the main nav host (or a child of it). */
    public static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.hostFragment);
        return find(host, type);
    }

    private static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f, type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (requests answer on OkHttp threads), at most 15 s of wall time. */
    public static void await(java.util.function.BooleanSupplier condition) {
        await(condition, 10, "timed out");
    }

    /**
     * Runs the main looper until the condition holds, moving its clock on tickMillis a round so that
     * posted delays and polls pass as on a device; fails with the message after 15 s of wall time.
     */
    public static void await(java.util.function.BooleanSupplier condition, long tickMillis, String what) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(tickMillis));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The messages of the alert dialogs shown over the activity (in any of its fragment managers). */
    public static java.util.List<String> alertMessages(androidx.fragment.app.FragmentActivity activity) {
        java.util.List<String> messages = new java.util.ArrayList<>();
        collect(activity.getSupportFragmentManager(), messages);
        return messages;
    }

    private static void collect(androidx.fragment.app.FragmentManager manager, java.util.List<String> messages) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof net.velnebex.passport.android.dialog.AlertDialogFragment) {
                messages.add(f.getArguments().getString(net.velnebex.passport.android.dialog.AlertDialogFragment.KEY_MESSAGE));
            } else if (f.isAdded()) {
                collect(f.getChildFragmentManager(), messages);
            }
        }
    }

    /** The backend stand-in on the port the app's URL settings name (waits if a run still holds it). */
    public static backend.BackendServer startServer() {
        freshProcess();
        return net.velnebex.passport.android.view.fragment.hamburger.SideModal.backendOn18080(
                RuntimeEnvironment.getApplication().getString(R.string.app_auth_key));
    }

    /** A member registered on the server, stored on the device as after registration. */
    public static java.util.Map<String, String> register(backend.BackendServer server) {
        java.util.Map<String, String> member = server.addMember();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("barcodeNo", member.get("barcodeNo")).putString("app_auth_key", member.get("app_auth_salt")).commit();
        return member;
    }

    /**
     * What a new process starts with, for the statics that outlive a test here: no tab chosen yet,
     * and no pooled connection or running call of the app's HTTP client (to an earlier test's server).
     */
    public static void freshProcess() {
        MainActivity.currentTab = null;
        app.request.AsyncTaskBase.client.dispatcher().cancelAll();
        app.request.AsyncTaskBase.client.connectionPool().evictAll();
    }
}

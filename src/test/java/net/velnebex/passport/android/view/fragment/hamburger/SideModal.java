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

    /** Stores an account answer where the account request caches it (what AccountRepository.fetchAccount reads). */
    static void cacheAccount(String json) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        app.dispatch.AccountRepository repository = new app.dispatch.AccountRepository(context);
        String url = app.support.CommonUtils.concat(context.getString(net.velnebex.passport.android.R.string.url_appserver),
                context.getString(net.velnebex.passport.android.R.string.api_account_get));
        providers.MultiPurposeHandler.create(context);
        String key = repository.buildUrl(url, providers.MultiPurposeHandler.buildParamsWithBarcode());
        net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper.writeCacheFile(context, key,
                app.image.StorageDirectory.API, json.getBytes(java.nio.charset.StandardCharsets.UTF_8), false);
    }

    /** Idles the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    static void await(java.util.function.BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue(what, System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

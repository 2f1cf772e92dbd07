/*
 * Checks that the base fragment's onActivityResult, on the show-cart request code, reads the
 * cached cart answer at once and copies its hasShoppingCart into the application-wide
 * pinpointReady flag, telling each registered cart listener. The test writes cache files under the
 * key the cart request would use, opens a modal page, registers a listener that logs each value,
 * and then triggers the result three times with the cart code and once with another code.
 * cartListeners and pinpointReady are static and outlive a test, so tearDown removes the listener
 * and clears the flag.
 */
package net.velnebex.passport.android.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.image.StorageDirectory;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.CartListener;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.view.fragment.favorite.DeliveryListUpdateCountFragment;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import providers.MultiPurposeHandler;

/**
 * Back from the cart (request 100), a page reads the last cart answer from the cache at
 * once, sets the cart flag and tells the cart listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class CartFlagFromCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every value passed to the listener, in order.
     */
    private final List<Boolean> told = new ArrayList<>();
    private final CartListener listener = told::add;

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() {
        ((CopyOnWriteArrayList<CartListener>) MujiApplication.cartListeners).remove(listener);
        MujiApplication.pinpointReady = false;
    }

    private void cacheCartAnswer(String json) {
        // Builds the cache key the same way the request does, from the joined pinpoint path and
        // the buildParams result passed to buildUrl, so the page reads exactly the json written
        // here.
        String url = CommonUtils.joinUrlPath(context.getString(R.string.api_pinpoint), context.getString(R.string.api_pinpoint_title), false);
        String key = new AsyncTaskBase(context).buildUrl(url, MultiPurposeHandler.buildParams(context));
        ShopFragmentHelper.writeCacheFile(context, key, StorageDirectory.API, json.getBytes(), false);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void returnFromCartReadsTheCachedCartState() {
        Intent intent = new Intent(context, ModalActivity.class);
        intent.putExtra("fragmentClass", DeliveryListUpdateCountFragment.class);
        intent.putParcelableArrayListExtra(DeliveryListUpdateCountFragment.UPDATE_COUNT_DELIVERY_LIST, new ArrayList<Delivery>());
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        // The page under test sits in fragment_container of the modal's child manager.
        MujiBaseFragment page = (MujiBaseFragment) modal.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        ((CopyOnWriteArrayList<CartListener>) MujiApplication.cartListeners).add(listener);

        // Nothing cached yet: no cart.
        MujiApplication.pinpointReady = true;
        // With nothing cached, the flag goes from true to false and the listener is told false.
        page.onActivityResult(MujiBaseFragment.REQUEST_CODE_SHOW_CART, Activity.RESULT_OK, null);
        assertFalse(MujiApplication.pinpointReady);

        cacheCartAnswer("{\"resultCode\":0,\"hasShoppingCart\":true}");
        page.onActivityResult(MujiBaseFragment.REQUEST_CODE_SHOW_CART, Activity.RESULT_OK, null);
        assertTrue(MujiApplication.pinpointReady);

        cacheCartAnswer("{\"resultCode\":0,\"hasShoppingCart\":false}");
        page.onActivityResult(MujiBaseFragment.REQUEST_CODE_SHOW_CART, Activity.RESULT_OK, null);
        assertFalse(MujiApplication.pinpointReady);
        // One value per call: false with no cache, then true, then false.
        assertEquals("[false, true, false]", told.toString());

        // Other request codes leave the flag alone.
        cacheCartAnswer("{\"resultCode\":0,\"hasShoppingCart\":true}");
        // Request code 101 leaves the flag false, even though the cache now says there is a cart.
        page.onActivityResult(101, Activity.RESULT_OK, null);
        assertFalse(MujiApplication.pinpointReady);
    }
}

package app.gift.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.orderholder.DeliveryViewHolder;

import java.util.ArrayList;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.view.fragment.favorite.DeliveryListUpdateCountFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-G-11 (type 1): the quantity editor rows change the quantity within 1..99 and arm the save button. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryQuantityEditorTest {

    private static Delivery delivery(String title, int qty) throws Exception {
        Delivery d = new Delivery();
        d.fromJson(new JSONObject("{\"jan\":\"49\",\"title\":\"" + title + "\",\"subtitle\":\"sub\",\"qty\":" + qty
                + ",\"description\":\"\",\"expiration\":\"2026/12/31\"}"));
        return d;
    }

    @Test
    public void plusAndMinusStayWithinTheLimitsAndEnableSavingOnlyWhenChanged() throws Exception {
        ArrayList<Delivery> list = new ArrayList<>();
        list.add(delivery("Socks", 1));
        list.add(delivery("Bag", 99));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", DeliveryListUpdateCountFragment.class);
        intent.putParcelableArrayListExtra(DeliveryListUpdateCountFragment.UPDATE_COUNT_DELIVERY_LIST, list);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        Fragment page = modal.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView recycler = page.getView().findViewById(R.id.delivery_list_recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        TextView save = page.getView().findViewById(R.id.update_button);
        assertFalse(save.isEnabled());

        DeliveryViewHolder first = (DeliveryViewHolder) recycler.findViewHolderForAdapterPosition(0);
        DeliveryViewHolder second = (DeliveryViewHolder) recycler.findViewHolderForAdapterPosition(1);
        assertEquals("Socks", first.title.getText().toString());
        assertEquals("Bag", second.title.getText().toString());
        assertEquals("Quantity: 99", second.quantity.getText().toString());

        // At the minimum, minus changes nothing.
        first.decreaseButton.performClick();
        assertEquals(1, OrderListAdapter.deliveries.get(0).getQuantity());
        assertFalse(first.decreaseButton.isEnabled());
        assertFalse(save.isEnabled());
        // Plus raises it and arms saving; the original list keeps its value.
        first.increaseButton.performClick();
        assertEquals(2, OrderListAdapter.deliveries.get(0).getQuantity());
        assertEquals("Quantity: 2", first.quantity.getText().toString());
        assertEquals(1, ((Delivery) OrderListAdapter.initialDeliveries.get(0)).getQuantity());
        assertEquals(1, list.get(0).getQuantity());
        assertTrue(first.decreaseButton.isEnabled());
        assertTrue(save.isEnabled());
        // Back to the original: nothing to save.
        first.decreaseButton.performClick();
        assertFalse(save.isEnabled());
        // At the maximum, plus changes nothing.
        second.increaseButton.performClick();
        assertEquals(99, OrderListAdapter.deliveries.get(1).getQuantity());
        assertFalse(second.increaseButton.isEnabled());
        assertFalse(save.isEnabled());
        second.decreaseButton.performClick();
        assertEquals(98, OrderListAdapter.deliveries.get(1).getQuantity());
        assertTrue(save.isEnabled());
    }
}

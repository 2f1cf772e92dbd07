/*
 * Checks the delivery list and its delete and quantity screens with no backend running. Every
 * screen opens in a fresh ModalActivity after a fresh process and a stored member barcode. The
 * activity builds the fragment named by the "fragmentClass" extra, and page finds that fragment
 * among the modal's children. The delete and quantity screens get their entries through
 * newInstance arguments copied onto the intent. Rows are laid out by hand so their holders exist,
 * and the main looper's clock is advanced to test the one-minute brightness timer.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The delivery list with the member barcode, and its delete / quantity screens. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryListScreenTest {

    /**
     * Set by open, or directly by the lifecycle test, so page and the brightness checks can read
     * it.
     */
    private ModalActivity activity;

    /**
     * Runs all tasks due now on the main looper, such as posted fragment transactions and view
     * updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class));
    }

    /**
     * The barcode must be in preferences before the activity is built, because the list shows it
     * as soon as its view exists. freshProcess runs first, so state from an earlier test does not
     * leak in.
     */
    private <T extends Fragment> T open(Class<T> type, Intent intent) {
        MainTabs.freshProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("barcodeNo", "1234567890123").commit();
        intent.putExtra("fragmentClass", type);
        activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        idle();
        return page(type);
    }

    /**
     * The modal's first fragment holds the hosted page in its child manager. Returns null if no
     * fragment of the type is there.
     */
    private <T extends Fragment> T page(Class<T> type) {
        Fragment modal = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : modal.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void barcodeIsShownGroupedAndATapBrightensTheScreenForAMinute() {
        DeliveryListFragment list = open(DeliveryListFragment.class);
        View root = list.getView();
        // The 13-digit barcode is grouped in fours: 1234, 5678, 9012 and a final 3.
        assertEquals("1234 5678 9012 3", ((TextView) root.findViewById(R.id.showcardnumber)).getText().toString());
        ImageView barcode = root.findViewById(R.id.showcardimage);
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());

        root.findViewById(R.id.barcodePanel).performClick();
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // After 59 seconds the screen is still at full brightness; after 2 more, 61 in all, it is
        // back to no override. This brackets a one-minute timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);

        // offline: the list gives way to the no-item text
        MainTabs.await(() -> root.findViewById(R.id.tv_no_item).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.delivery_list).getVisibility());
        assertEquals("Change quantities", ((TextView) root.findViewById(R.id.add_delivery_button)).getText().toString());
    }

    @Test
    public void leavingWithinTheBrightMinuteRevertsTheScreenWithoutACrash() {
        MainTabs.freshProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("barcodeNo", "1234567890123").commit();
        ActivityController<ModalActivity> controller = Robolectric.buildActivity(ModalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class).putExtra("fragmentClass", DeliveryListFragment.class)).setup();
        activity = controller.get();
        idle();
        page(DeliveryListFragment.class).getView().findViewById(R.id.barcodePanel).performClick();
        // Taking the activity through destroy while the bright minute is running, then passing 61
        // seconds, lets any pending revert run against a destroyed activity. The test passes only
        // if that throws nothing and the window ends with no override.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /**
     * Every text field is set to empty and each entry starts selected. The delete test's final
     * check can therefore pass only if the screen clears the selection on the caller's entries.
     */
    private static Delivery delivery(String jan, int qty) {
        Delivery d = new Delivery();
        d.setJan(jan);
        d.setQuantity(qty);
        d.setAddDate("20261201");
        d.setSelected(true);
        d.setTitle("Item " + jan);
        d.setSubtitle("");
        d.setDescription("");
        d.setExpiration("");
        return d;
    }

    @Test
    public void deleteScreenEnablesDeleteOnlyWithASelectionAndSelectAllUntilAllAreChecked() {
        ArrayList<Delivery> list = new ArrayList<>(Arrays.asList(delivery("4550001", 1), delivery("4550002", 2), delivery("4550003", 3)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtras(DeliveryListDeleteFragment.newInstance(list).getArguments());
        DeliveryListDeleteFragment delete = open(DeliveryListDeleteFragment.class, intent);
        View root = delete.getView();
        Button deleteButton = root.findViewById(R.id.delete_button);
        TextView selectAll = root.findViewById(R.id.item_all_select);
        // Measured and laid out by hand, so holders exist for all three rows before checkBox reads
        // them.
        RecyclerView rows = root.findViewById(R.id.delivery_list_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Although the entries arrive selected, no row starts checked and delete starts disabled.
        assertFalse(deleteButton.isEnabled());
        assertFalse(checkBox(rows, 0).isChecked());

        // One checked row enables delete, and select-all stays enabled while some rows are
        // unchecked.
        checkBox(rows, 1).performClick();
        assertTrue(deleteButton.isEnabled());
        assertTrue(selectAll.isEnabled());

        selectAll.performClick();
        idle();
        // Laid out again after idling, so the rows rebind and show the new checked state.
        rows.layout(0, 0, 1000, 3000);
        for (int i = 0; i < 3; i++) {
            assertTrue(checkBox(rows, i).isChecked());
        }
        assertTrue(deleteButton.isEnabled());
        // Select-all disables itself once every row is checked.
        assertFalse(selectAll.isEnabled());

        checkBox(rows, 0).performClick();
        // Unchecking any row enables select-all again; unchecking all three disables delete.
        assertTrue(selectAll.isEnabled());
        checkBox(rows, 1).performClick();
        checkBox(rows, 2).performClick();
        assertFalse(deleteButton.isEnabled());

        // the caller's list is left unselected
        assertFalse(list.get(0).isSelected());
    }

    /**
     * Needs the list laid out first; otherwise the holder is null and this throws.
     */
    private static CheckBox checkBox(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox_delivery);
    }

    @Test
    public void quantityScreenEnablesUpdateOnlyWhileTheListDiffersFromTheStart() {
        // Quantities start at the limits 1 and 99, so the first clicks below probe both ends.
        ArrayList<Delivery> list = new ArrayList<>(Arrays.asList(delivery("4550001", 1), delivery("4550002", 99)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtras(DeliveryListUpdateCountFragment.newInstance(list).getArguments());
        DeliveryListUpdateCountFragment update = open(DeliveryListUpdateCountFragment.class, intent);
        RecyclerView rows = update.getView().findViewById(R.id.delivery_list_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        Button updateButton = update.getView().findViewById(R.id.update_button);
        assertFalse(updateButton.isEnabled());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;

        // limits 1..99
        first.findViewById(R.id.list_item_coupon_decrease).performClick();
        second.findViewById(R.id.list_item_coupon_increase).performClick();
        // Decreasing 1 and increasing 99 change nothing, so the list still matches its start and
        // update stays disabled.
        assertFalse(updateButton.isEnabled());

        first.findViewById(R.id.list_item_coupon_increase).performClick();
        assertEquals("Quantity: 2", ((TextView) first.findViewById(R.id.list_item_coupon_quantity)).getText().toString());
        assertTrue(updateButton.isEnabled());
        first.findViewById(R.id.list_item_coupon_decrease).performClick();
        // Going back from 2 to 1 matches the start again, which disables update, and decrease is
        // disabled at 1.
        assertFalse(updateButton.isEnabled());
        assertFalse(first.findViewById(R.id.list_item_coupon_decrease).isEnabled());
        second.findViewById(R.id.list_item_coupon_decrease).performClick();
        // Lowering 99 to 98 makes the list differ again. The caller's entry still reads 99, so the
        // screen's edits do not change the caller's objects.
        assertTrue(updateButton.isEnabled());
        assertEquals(99, list.get(1).getQuantity());
    }
}

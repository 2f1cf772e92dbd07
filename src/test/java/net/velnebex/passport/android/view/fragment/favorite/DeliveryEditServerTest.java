/*
 * Drives the delivery list against a running backend: the test opens the list from the side menu,
 * enters delete mode, checks one row, confirms, and verifies what the backend kept. Setup posts
 * three deliveries through the app's own loader and waits for its success callback, so the list is
 * there before the test opens it. The helpers find the current page in the modal's child fragment
 * container and the dialogs shown over it. Each server call is followed by an await or idle,
 * because responses and fragment changes arrive asynchronously.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.DeliveryListLoader;
import app.dispatch.ResponseHandler;
import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.FavoriteDeleteConfirmDialogFragment;
import net.velnebex.passport.android.dialog.FavoriteEditCompleteDialogFragment;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.view.fragment.hamburger.SideModal;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Against the backend: the delivery list (side menu), and deleting a checked entry. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryEditServerTest {

    /**
     * Started in start and stopped in stop, so each test gets its own backend.
     */
    private BackendServer server;
    /**
     * Set by the test once the side menu opens the modal; top and dialog read it.
     */
    private ModalActivity activity;

    @Before
    public void start() {
        // The server must run and be registered before the loader posts to it.
        server = MainTabs.startServer();
        MainTabs.register(server);
        // three deliveries on the member's list, posted as the app posts them
        ArrayList<Delivery> items = new ArrayList<>();
        for (String jan : new String[] {"4550000000011", "4550000000028", "4550000000035"}) {
            Delivery d = new Delivery();
            d.setJan(jan);
            d.setQuantity(1);
            d.setAddDate("20261201");
            items.add(d);
        }
        // A one-element array, because the anonymous handler can only capture an effectively final
        // local but must still report completion.
        boolean[] done = new boolean[1];
        new DeliveryListLoader(RuntimeEnvironment.getApplication()).submitDeliveries(items, new ResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                done[0] = true;
            }

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onSuccessWithErrorCode(int code) {
            }
        });
        // Blocks until onSuccess has run, so the three entries exist on the backend before any
        // test starts.
        MainTabs.await(() -> done[0]);
    }

    @After
    public void stop() {
        MainTabs.stop(server);
    }

    /**
     * The modal's first fragment hosts a child manager, and the page shown in its
     * fragment_container is the current screen. Reading it on each call reflects navigation.
     */
    private Fragment top() {
        FragmentManager pages = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        return pages.findFragmentById(R.id.fragment_container);
    }

    /**
     * Scans the fragments beside the current page and returns the first of the given type, or
     * null. Await loops rely on that null to mean not shown yet.
     */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        for (Fragment f : top().getParentFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The confirmation is a platform AlertDialog and the completion dialog may be the AppCompat
     * one, so both kinds are handled. Any other Dialog fails the cast.
     */
    private static void press(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /**
     * The fixed 1080 by 20000 layout makes the RecyclerView bind a holder for every row. Without
     * it, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void aCheckedDeliveryIsDeletedAfterConfirmationAndTheScreenReturns() {
        Context app = RuntimeEnvironment.getApplication();
        // Opens the list through the side menu entry, the path a member takes.
        activity = SideModal.fromMenu(R.string.menu_title_delivery_list);
        View list = top().getView();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        // The adapter is set only after the list arrives from the backend.
        MainTabs.await(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Three entries were posted in start, so the count text reads 3.
        assertEquals("Items: 3", ((TextView) list.findViewById(R.id.tv_amount_of_shopping_coupons)).getText().toString());

        list.findViewById(R.id.delete_text_button).performClick();
        MainTabs.idle();
        // The delete button swaps the container's page for the delete screen.
        assertTrue(top() instanceof DeliveryListDeleteFragment);
        View delete = top().getView();
        RecyclerView checks = laidOut(delete, R.id.delivery_list_recycler);
        assertEquals(3, checks.getAdapter().getItemCount());
        assertEquals("Linen shirt", ((TextView) checks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_delivery_title)).getText().toString());
        // Checks the second row, the entry posted second.
        checks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox_delivery).performClick();
        // The count still reads 3 after checking: it counts the list, not the selection.
        assertEquals("Items: 3", ((TextView) delete.findViewById(R.id.delivery_num_text)).getText().toString());
        delete.findViewById(R.id.delete_button).performClick();
        MainTabs.idle();
        // the confirmation asks, and its OK button deletes
        android.app.AlertDialog confirm = (android.app.AlertDialog) dialog(FavoriteDeleteConfirmDialogFragment.class).getDialog();
        assertEquals("Delete the selected items?", shadowOf(confirm).getMessage().toString());
        assertEquals("Delete", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // OK on the confirmation starts the deletion.
        press(confirm);

        // reloaded, the checked entry dropped, the rest posted: the completion dialog closes the screen
        MainTabs.await(() -> dialog(FavoriteEditCompleteDialogFragment.class) != null);
        FavoriteEditCompleteDialogFragment complete = dialog(FavoriteEditCompleteDialogFragment.class);
        assertNotNull(complete.getDialog());
        press(complete.getDialog());
        MainTabs.idle();
        // Closing the completion dialog sets RESULT_OK and returns the container to the list page.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(top() instanceof DeliveryListFragment);

        // the stand-in keeps the edited list the app posted: the first and third entries
        org.json.JSONArray stored = net.velnebex.passport.android.view.fragment.veldaVel.PayBackend.post("api_delivery_list").optJSONArray("items");
        // Of the three posted JANs, the checked second one is gone; the first and third remain in
        // their original order.
        assertEquals(2, stored.length());
        assertEquals("4550000000011", stored.optJSONObject(0).optString("jan"));
        assertEquals("4550000000035", stored.optJSONObject(1).optString("jan"));
    }
}

/*
 * Drives the prepaid charge screen and the prepaid payment screen against a test backend whose
 * balance the test changes directly. In the charge test, the charge page shows the card number and
 * a 2,000 balance. A further charge of 3,000 made at the till is picked up by polling, which needs
 * the looper clock moved on. The complete page then shows the amount charged and the new balance.
 * In the payment test, the payment code page is reached through the PIN and shows prepaid as the
 * method. A settlement of 1,200 against the code shown leads to the complete page with the reduced
 * balance. Both tests end with a button that finishes the modal with the SET result.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.util.UUID;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** Prepaid charge and payment with a prepaid card: charge at the till, then pay with the balance. */
@RunWith(RobolectricTestRunner.class)
public class PayPrepaidFlowTest {

    /**
     * Reads a TextView on whatever page is current. page idles the looper first, so pending
     * fragment changes have settled before the view is looked up. An id that is not a TextView
     * throws ClassCastException.
     */
    private static String text(ModalActivity activity, int id) {
        return ((TextView) PayScreens.page(activity).requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void chargeAtTheTillIsPolledAndTheCompletePageShowsTheNewBalance() {
        BackendServer server = PayBackend.start();
        try {
            String uuid = UUID.randomUUID().toString();
            PayBackend.payMember(server, uuid);
            String cardNo = PayBackend.post("api_prepaid_get_card").optString("prepaidID");
            // an earlier charge of 2,000 whose complete page was seen
            server.chargePrepaid(uuid, 2000);
            PayBackend.post("api_prepaid_charge_done");
            ModalActivity activity = PayScreens.open(PrepaidChargeFragment.class);
            View loading = PayScreens.page(activity).requireView().findViewById(R.id.loading);
            PayScreens.await(() -> loading.getVisibility() == View.GONE);
            // Spaces are stripped from the barcode text before it is compared with the prepaidID
            // the server returned for the card.
            assertEquals(cardNo, text(activity, R.id.barcode_text).replace(" ", ""));
            assertEquals("Prepaid balance: \u00a52,000", text(activity, R.id.prepaid_balance));

            server.chargePrepaid(uuid, 3000);
            // awaitTicking advances the clock 100 ms a round so a delayed poll can find the new
            // charge; plain await would not move time. The balance then goes from 2,000 plus 3,000
            // to 5,000.
            PayScreens.awaitTicking(() -> PayScreens.page(activity) instanceof PrepaidChargeCompleteFragment);
            String balance = "\u00a55,000";
            PayScreens.await(() -> balance.equals(text(activity, R.id.currentPrepaidBalance)));
            // each label stands right before its own amount
            ViewGroup column = (ViewGroup) PayScreens.page(activity).requireView().findViewById(R.id.chargeAmountTitle).getParent();
            StringBuilder shown = new StringBuilder();
            // The loop joins every child from the title's index to the balance's index, so any
            // view placed between them adds to the string and fails the check.
            for (int i = column.indexOfChild(column.findViewById(R.id.chargeAmountTitle)); i <= column.indexOfChild(column.findViewById(R.id.currentPrepaidBalance)); i++) {
                shown.append(((TextView) column.getChildAt(i)).getText()).append('|');
            }
            assertEquals("Amount charged|\u00a53,000|Prepaid balance|\u00a55,000|", shown.toString());

            PayScreens.page(activity).requireView().findViewById(R.id.button_prepaid_complete).performClick();
            PayScreens.idle();
            assertTrue(activity.isFinishing());
            assertEquals(MainActivity.SettingResult.SET.getResult(), shadowOf(activity).getResultCode());
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void paymentCodeShowsThePrepaidBalanceAndTheSettledPaymentCompletes() {
        BackendServer server = PayBackend.start();
        try {
            String uuid = UUID.randomUUID().toString();
            PayBackend.payMember(server, uuid);
            server.chargePrepaid(uuid, 5000);
            ModalActivity activity = PayScreens.payCode(net.velnebex.passport.android.view.fragment.hamburger.SideModal.main());
            assertTrue(PayScreens.page(activity) instanceof PaymentFragment);
            String method = "Pay with: Prepaid (balance \u00a55,000)";
            PayScreens.await(() -> method.equals(text(activity, R.id.payment_method))
                    && !text(activity, R.id.barcode_text).isEmpty());

            // the till reads the code shown and settles 1,200 from the balance
            assertTrue(server.settle(text(activity, R.id.barcode_text).replace(" ", ""), 1200));
            PayScreens.awaitTicking(() -> PayScreens.page(activity) instanceof PaymentCompleteFragment);
            String balance = "\u00a53,800";
            PayScreens.await(() -> balance.equals(text(activity, R.id.prepaidBalance)));
            assertEquals("Prepaid", text(activity, R.id.payment_method));
            assertEquals("Amount paid|Payment method|Prepaid balance", text(activity, R.id.amountTitle) + "|"
                    + text(activity, R.id.paymentMethodTitle) + "|" + text(activity, R.id.prepaidBalanceTitle));

            PayScreens.page(activity).requireView().findViewById(R.id.back_button).performClick();
            PayScreens.idle();
            assertTrue(activity.isFinishing());
            assertEquals(MainActivity.SettingResult.SET.getResult(), shadowOf(activity).getResultCode());
        } finally {
            MainTabs.stop(server);
        }
    }
}

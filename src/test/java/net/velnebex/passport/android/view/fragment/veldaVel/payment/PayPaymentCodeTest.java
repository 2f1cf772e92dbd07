/*
 * Tests the payment code page, opened from the main activity through PayScreens.payCode against a
 * started test backend. The first test follows the header settings icon into a ModalActivity
 * hosting the payment settings web page, then backs out and checks that the SET result switches
 * the main screen to the membership card tab. The second settles a card payment at the till and
 * checks the complete page shows the card method and no prepaid balance. It then prohibits
 * payments and checks that PIN re-authentication ends in a system-error alert with no code shown.
 * The code helper reads the barcode text without spaces and serves both as the readiness test and
 * the refusal check.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.hamburger.SideModal;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;
import net.velnebex.passport.android.view.fragment.webview.PaymentSettingsWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment code page's header settings icon and its back (the search page it was opened from switches to the Card tab); a card payment; a prohibited member. */
@RunWith(RobolectricTestRunner.class)
public class PayPaymentCodeTest {

    @Test
    public void settingsIconOpensPaymentSettingsAndBackReturnsSetWhichSwitchesTheSearchPageToTheCardTab() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.payMember(server, "UUID-ICON");
            MainActivity main = SideModal.onSearchPage();
            ModalActivity activity = PayScreens.payCode(main);
            assertTrue(PayScreens.page(activity) instanceof PaymentFragment);
            // The settings icon is the view under the header_global_help id; it is checked visible
            // before it is clicked.
            View icon = activity.findViewById(R.id.header_global_help);
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick();
            // The settings page is another ModalActivity, which learns the fragment to host from
            // its fragmentClass extra, so both the component and that extra are checked.
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(ModalActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals(PaymentSettingsWebViewFragment.class, settings.getSerializableExtra("fragmentClass"));

            // Backs out of the payment code modal; closesInto then hands the SET result to the
            // main activity and checks that the card fragment is shown.
            activity.onBackPressed();
            // the main screen, still on the search page, switches to the Card tab
            SideModal.closesInto(main, activity, MainActivity.SettingResult.SET.getResult(), R.id.membership_card_fragment);
            // currentTab is read as a static on MainActivity, without an activity instance.
            assertEquals(MainActivity.MainTab.MEMBERSHIP_CARD, MainActivity.currentTab);
        } finally {
            MainTabs.stop(server);
        }
    }

    /**
     * Spaces are removed from the shown code so it can be passed to the till as is; an empty
     * result means no code is on the page yet, or none was given.
     */
    private static String code(ModalActivity activity) {
        return ((TextView) PayScreens.page(activity).requireView().findViewById(R.id.barcode_text)).getText().toString().replace(" ", "");
    }

    @Test
    public void aCardPaymentLeavesTheEmptyBalanceAndAProhibitedMemberCannotPay() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.payMember(server, "UUID-CARD");
            // The payment method is set to CREDIT on the backend before the code page opens, so
            // the completed payment is read as a card payment.
            PayBackend.page("accost_payment_setting", "paymentMethod", "CREDIT");
            MainActivity main = SideModal.main();
            ModalActivity card = PayScreens.payCode(main);
            // The code comes from the backend after the page opens, so the test polls until the
            // text is non-empty.
            PayScreens.await(() -> !code(card).isEmpty());
            // the till settles 1,200 by card with the prepaid balance at 0: the complete page reads the card, no balance
            server.settle(code(card), 1200);
            // Waits for the code page to be replaced by the completion fragment once the till has
            // settled.
            PayScreens.awaitTicking(() -> PayScreens.page(card) instanceof PaymentCompleteFragment);
            View complete = PayScreens.page(card).requireView();
            // The method label fills in after the complete page itself appears, so it is polled
            // rather than read at once.
            PayScreens.await(() -> card.getString(R.string.fragment_payment_method_credit)
                    .equals(((TextView) complete.findViewById(R.id.payment_method)).getText().toString()));
            // The settled 1200 is expected to appear formatted with a thousands separator as
            // "1,200" inside the amount string.
            assertEquals(card.getString(R.string.fragment_payment_complete_amount, "1,200"), ((TextView) complete.findViewById(R.id.amount)).getText().toString());
            // GONE, not INVISIBLE: with no prepaid balance, neither the title nor the value takes
            // up space.
            assertEquals(View.GONE, complete.findViewById(R.id.prepaidBalanceTitle).getVisibility());
            assertEquals(View.GONE, complete.findViewById(R.id.prepaidBalance).getVisibility());

            // a code shown and the next PIN page open, then the pay operator prohibits payments: the till refuses
            // the code, the PIN's code is refused
            ModalActivity shown = PayScreens.payCode(main);
            PayScreens.await(() -> !code(shown).isEmpty());
            // The PIN page is opened from the menu while the earlier code is still shown, so both
            // requests come after the prohibition below.
            ModalActivity refused = SideModal.fromMenu(main, R.string.menu_title_pay);
            // The prohibition is set only after both screens are open, so what is checked is the
            // refusal of requests made later.
            server.setPaymentProhibition("UUID-CARD", true);
            server.settle(code(shown), 500);
            // A full six-digit PIN submits the page and starts the request that the prohibited
            // member is refused.
            PayScreens.type(refused.findViewById(R.id.pin_edit_text), "246810");
            PayScreens.await(() -> PayScreens.dialog(refused, AlertDialogFragment.class) != null);
            // The refusal is reported with the generic system-error message, read from the
            // dialog's KEY_MESSAGE argument.
            assertEquals(refused.getString(R.string.SYSTEMERROR_KEY),
                    PayScreens.dialog(refused, AlertDialogFragment.class).requireArguments().getString(AlertDialogFragment.KEY_MESSAGE));
            // An empty code here means the refused page never shows a payment code.
            assertEquals("", code(refused));
        } finally {
            MainTabs.stop(server);
        }
    }
}

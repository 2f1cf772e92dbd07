/*
 * Checks where the side menu's rows lead. One test opens SideMenuFragment directly, clicks every
 * row in its scroll view and collects the fragmentClass that each ModalActivity intent started for
 * a result carries. It compares them, in order, with the expected list. The other tests go through
 * SideModal.fromMenu from the main screen. The gifts row lists the member's gifts from a signed-in
 * backend, and the credit card row loads a login redirect page. The pay row leads to the settings,
 * the SMS page or a prohibition dialog, depending on the pay backend and the saved preferences.
 * Each backend started is stopped in its test's finally block.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.SideMenuFragment;
import net.velnebex.passport.android.fragment.other.AgreementFragment;
import net.velnebex.passport.android.fragment.other.GlobalCouponFragment;
import net.velnebex.passport.android.fragment.other.HemmingSettingListFragment;
import net.velnebex.passport.android.fragment.other.RestoreCardFragment;
import net.velnebex.passport.android.fragment.other.RestoreMailFragment;
import net.velnebex.passport.android.fragment.other.SignUpSettingsFragment;
import net.velnebex.passport.android.view.fragment.favorite.DeliveryListFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PaymentUseAppealFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidDescriptionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationInputFragment;
import net.velnebex.passport.android.view.fragment.webview.CreditCardManagementWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;


/** The side menu's rows open this area's screens as modals, started for a result; the joined rows from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuEntriesTest {

    @Test
    public void eachScreenRowOpensItsScreenInAModal() {
        ModalActivity activity = SideModal.open(SideMenuFragment.class);
        // The fragment's root is a ScrollView whose single child holds the rows, so child i of
        // that child is menu row i.
        ViewGroup rows = (ViewGroup) ((ScrollView) SideModal.top(activity).getView()).getChildAt(0);
        ShadowActivity shadow = shadowOf(activity);
        List<Object> opened = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            // Every row must start an activity for a result; taking the intent off the queue
            // leaves the next round only the next row's intent.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(ModalActivity.class.getName(), started.intent.getComponent().getClassName());
            opened.add(started.intent.getSerializableExtra("fragmentClass"));
        }
        // The list follows the rows from top to bottom. PaymentUseAppealFragment appears twice,
        // once for its own row and once for the pay row.
        assertEquals(List.of(MyPageFragment.class, ReviewListFragment.class, LinkSettingMujiCardFragment.class,
                AppSettingsFragment.class, SupportFragment.class, PersonalInformationFragment.class,
                SupportPrepaidTermsOfServiceFragment.class, SupportVeldaVelTermsOfServiceFragment.class,
                PaymentUseAppealFragment.class, PrepaidDescriptionFragment.class, SignUpSettingsFragment.class,
                DeliveryListFragment.class, GlobalCouponFragment.class, HemmingSettingListFragment.class, AgreementFragment.class,
                CreditCardManagementWebViewFragment.class, RestoreCardFragment.class, RestoreMailFragment.class,
                // pay without a pay UUID: the pay settings entry
                PaymentUseAppealFragment.class), opened);
    }

    /** Gifts by store: the member's gifts from the server (one welcome gift) fill the list; its card's Use opens it. */
    @Test
    public void giftsRowListsTheMembersGifts() {
        // Both tests that open pages through fromMenu need a backend, since the main screen and
        // the screens it opens talk to it.
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            ModalActivity activity = SideModal.fromMenu(R.string.menu_title_gifts_by_store);
            RecyclerView gifts = SideModal.top(activity).getView().findViewById(R.id.gift_list);
            // The adapter is replaced by an OrderListAdapter once the gifts arrive, which the test
            // uses as its sign that the answer came back.
            SideModal.await(() -> gifts.getAdapter() instanceof app.gift.adapter.OrderListAdapter, "no gifts shown");
            // Two adapter items, with the gift's card at position 1.
            assertEquals(2, gifts.getAdapter().getItemCount());
            // the welcome gift has an image: its card shows the image and a Use button that opens the gift
            gifts.measure(0, 0);
            // Laying the list out binds the holder at position 1 so its card can be inspected.
            gifts.layout(0, 0, 1080, 5000);
            android.view.View card = gifts.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(card.findViewById(R.id.imageview_card).isShown() && card.findViewById(R.id.button_gift_action).isShown());
            card.findViewById(R.id.button_gift_action).performClick();
            // Use starts a web page at the backend's coupon path.
            assertEquals("http://127.0.0.1:18080/coupon", shadowOf(activity).getNextStartedActivity().getStringExtra("web_view_url"));
        } finally {
            MainTabs.stop(server);
        }
    }

    /** Credit card management: the card management page opens through the server's login redirect. */
    @Test
    public void creditCardRowLoadsTheCardManagementPage() {
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            ModalActivity activity = SideModal.fromMenu(R.string.menu_title_credit_card);
            // fromMenu builds the modal from the started intent, so its top page is the fragment
            // the row names.
            assertTrue(SideModal.top(activity) instanceof CreditCardManagementWebViewFragment);
            // the modal's back / close bar is for pages that wire it; this one doesn't
            assertFalse(activity.findViewById(R.id.btn_back).isShown() || activity.findViewById(R.id.action_back).isShown()
                    || activity.findViewById(R.id.action_close).isShown());
            WebView web = activity.findViewById(R.id.web_view);
            // The WebView's shadow records the last URL it loaded, which is awaited because the
            // load follows the server's answer.
            SideModal.await(() -> shadowOf(web).getLastLoadedUrl() != null, "no page loaded");
            String url = shadowOf(web).getLastLoadedUrl();
            // The URL must go through the login path with a redirect and contain the card
            // management path string.
            assertTrue(url, url.contains("/login?redirect=") && url.contains(activity.getString(R.string.accost_card_management)));
        } finally {
            MainTabs.stop(server);
        }
    }

    /**
     * Pay: a member who agreed but set no auth method yet gets the pay settings entry (the appeal
     * was seen: the settlement settings); once SMS is the method, the row opens the SMS page first.
     */
    @Test
    public void payRowOpensTheSettingsWithoutAMethodAndTheSmsPageForSms() {
        // The pay tests use PayBackend.start rather than signedInBackend.
        backend.BackendServer server = PayBackend.start();
        try {
            // The member is set up as having agreed to pay, with no auth method yet.
            PayBackend.agreedMember(server, "UUID-PAY-SMS");
            PayBackend.page("accost_payment_setting", "paymentMethod", "PREPAID");
            // commit writes the flags synchronously, so they are in place before the main screen
            // is created.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("isFirstViewPayUseAppeal", true).putBoolean("isPaySettingConfigured", true).commit();
            // One main screen serves both taps, so the second tap sees the auth method changed on
            // the server in between.
            net.velnebex.passport.android.MainActivity main = SideModal.main();
            // With no auth method, the pay row opens SettlementSettingsFragment.
            assertTrue(SideModal.top(SideModal.fromMenu(main, R.string.menu_title_pay)) instanceof SettlementSettingsFragment);
            // Setting SMS as the auth method on the server changes where the pay row leads.
            PayBackend.post("api_update_pay_auth_method", "UUID", "UUID-PAY-SMS", "authMethod", "SMS");
            ModalActivity sms = SideModal.fromMenu(main, R.string.menu_title_pay);
            assertTrue(SideModal.top(sms) instanceof SmsAuthenticationInputFragment);
            // the page has read the SMS setting and sent the code
            SideModal.await(() -> sms.findViewById(R.id.sms_send_success).getVisibility() == android.view.View.VISIBLE, "no code sent");
        } finally {
            MainTabs.stop(server);
        }
    }

    /**
     * Pay: a prohibited pay opens the pay settings with its prohibition dialog; once allowed again
     * and switched off there, the row opens the pay settings, not a payment code.
     */
    @Test
    public void payRowOpensTheSettingsForAProhibitedOrSwitchedOffPay() {
        backend.BackendServer server = PayBackend.start();
        try {
            // Unlike the previous test, this member is set up through payMember.
            PayBackend.payMember(server, "UUID-PAY-OFF");
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("isFirstViewPayUseAppeal", true).putBoolean("isPaySettingConfigured", true).commit();
            // The member's pay is marked prohibited on the server before the row is tapped.
            server.setPaymentProhibition("UUID-PAY-OFF", true);
            net.velnebex.passport.android.MainActivity main = SideModal.main();
            ModalActivity prohibited = SideModal.fromMenu(main, R.string.menu_title_pay);
            // The prohibition dialog appears only after the server answers, so it is awaited.
            SideModal.await(() -> PayScreens.dialog(prohibited, AlertDialogFragment.class) != null, "no prohibition dialog");
            // The dialog's title argument must equal a string resource looked up by its numeric
            // id.
            assertEquals(main.getString(2131821631), PayScreens.dialog(prohibited, AlertDialogFragment.class).requireArguments().getString("title"));

            server.setPaymentProhibition("UUID-PAY-OFF", false);
            // With pay allowed again, a second row, named by its numeric string id, opens the
            // screen with the pay switch.
            ModalActivity settings = SideModal.fromMenu(main, 2131821633);
            android.widget.Switch paySwitch = settings.findViewById(R.id.payment_setting_switch);
            // The switch must read on and loading must be finished before the click, so the click
            // turns pay off rather than racing the load.
            SideModal.await(() -> paySwitch.isChecked() && settings.findViewById(R.id.loading_view).getVisibility() == android.view.View.GONE, "pay not shown as on");
            paySwitch.performClick();
            // With pay switched off, the pay row again opens SettlementSettingsFragment.
            assertTrue(SideModal.top(SideModal.fromMenu(main, R.string.menu_title_pay)) instanceof SettlementSettingsFragment);
        } finally {
            MainTabs.stop(server);
        }
    }
}

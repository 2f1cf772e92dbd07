/*
 * Builds the drawer's side menu as a scrolling list of text rows and opens each row's screen in a
 * ModalActivity. Two parallel arrays give the rows, with each screen class and its title sharing
 * an index. openScreen is the entry point for every row. The pay row first asks the server for the
 * member's pay setting to pick a re-auth page, and stored flags swap the pay settings and prepaid
 * rows for their introduction pages. navigateTo and openWebPage both close the drawer before
 * starting the next activity.
 */
package net.velnebex.passport.android.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import app.dispatch.ResponseHandler;
import app.listing.RouteClickListener;

import format.DateFormatter;

import manager.PaySettingManager;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.other.AgreementFragment;
import net.velnebex.passport.android.fragment.other.GlobalCouponFragment;
import net.velnebex.passport.android.fragment.other.HemmingSettingListFragment;
import net.velnebex.passport.android.fragment.other.RestoreCardFragment;
import net.velnebex.passport.android.fragment.other.RestoreMailFragment;
import net.velnebex.passport.android.fragment.other.SignUpSettingsFragment;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.model.veldaVel.PaySetting;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.favorite.DeliveryListFragment;
import net.velnebex.passport.android.view.fragment.hamburger.AppSettingsFragment;
import net.velnebex.passport.android.view.fragment.hamburger.LinkSettingMujiCardFragment;
import net.velnebex.passport.android.view.fragment.hamburger.MyPageFragment;
import net.velnebex.passport.android.view.fragment.hamburger.PersonalInformationFragment;
import net.velnebex.passport.android.view.fragment.hamburger.ReviewListFragment;
import net.velnebex.passport.android.view.fragment.hamburger.SupportFragment;
import net.velnebex.passport.android.view.fragment.hamburger.SupportPrepaidTermsOfServiceFragment;
import net.velnebex.passport.android.view.fragment.hamburger.SupportVeldaVelTermsOfServiceFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.PaymentUseAppealFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidDescriptionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.PinAuthenticationFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationInputFragment;
import net.velnebex.passport.android.view.fragment.webview.CreditCardManagementWebViewFragment;
import net.velnebex.passport.android.view.fragment.webview.PrepaidManagementWebViewFragment;

/**
 * The side menu in MainActivity's drawer (R.id.drawer). Each row opens one of the account and
 * settings screens in a ModalActivity ("fragmentClass" extra), started for a result, which
 * MainActivity.onActivityResult handles (favourite tab, settings changed, account deleted).
 */
public class SideMenuFragment extends Fragment {

    /**
     * Request code of the screens opened from the menu; MainActivity reads only the result code.
     */
    public static final int REQUEST_CODE_SIDE_MENU = 0;

    /**
     * Screens in menu order; SCREENS[i] must match TITLES[i]. onCreateView walks SCREENS.length,
     * so TITLES needs at least as many entries; both hold 19.
     */
    private static final Class<?>[] SCREENS = {
            MyPageFragment.class,
            ReviewListFragment.class,
            LinkSettingMujiCardFragment.class,
            AppSettingsFragment.class,
            SupportFragment.class,
            PersonalInformationFragment.class,
            SupportPrepaidTermsOfServiceFragment.class,
            SupportVeldaVelTermsOfServiceFragment.class,
            SettlementSettingsFragment.class,
            PrepaidDescriptionFragment.class,
            SignUpSettingsFragment.class,
            DeliveryListFragment.class,
            GlobalCouponFragment.class,
            HemmingSettingListFragment.class,
            AgreementFragment.class,
            CreditCardManagementWebViewFragment.class,
            RestoreCardFragment.class,
            RestoreMailFragment.class,
            PaymentFragment.class,
    };

    /**
     * Row titles as string resource ids, paired by index with SCREENS. Reordering one array
     * without the other gives rows the wrong title.
     */
    private static final int[] TITLES = {
            R.string.screen_name_title_mypage,
            R.string.title_hamburger_review,
            R.string.request_memberid_setting_title,
            R.string.menu_title_app_settings,
            R.string.title_hamburger_support,
            R.string.screen_name_personalInformation,
            R.string.prepaid_terms_of_service,
            R.string.support_passport_pay_term_of_service_title,
            2131821633,
            R.string.prepaid_management_description,
            R.string.menu_title_sns_link,
            R.string.menu_title_delivery_list,
            R.string.menu_title_gifts_by_store,
            R.string.menu_title_hemming,
            R.string.menu_title_terms_of_use,
            R.string.menu_title_credit_card,
            R.string.menu_title_restore_card,
            R.string.menu_title_restore_mail,
            R.string.menu_title_pay,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // A ScrollView takes a single child, so all rows go into one vertical LinearLayout, which
        // may grow taller than the screen.
        ScrollView scrollView = new ScrollView(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Converts 16 dp to pixels for the current density, e.g. 32 px at density 2.0. The value
        // is used on all four sides of every row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        for (int i = 0; i < SCREENS.length; i++) {
            TextView row = new TextView(context);
            row.setText(TITLES[i]);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Each row's listener gets this fragment and that row's screen class.
            row.setOnClickListener(new RouteClickListener(this, 5, SCREENS[i]));
            menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return scrollView;
    }

    /**
     * Opens a screen of the menu as a modal.
     */
    public static void openScreen(SideMenuFragment fragment, Class<?> fragmentClass) {
        // The pay row is not opened as given; it takes the asynchronous path in openPayment.
        if (fragmentClass == PaymentFragment.class) {
            openPayment(fragment);
            return;
        }
        // All other rows go through payEntryOf, which may swap the screen for an introduction
        // page, and then open with request code 0.
        navigateTo(fragment, payEntryOf(fragment, fragmentClass), REQUEST_CODE_SIDE_MENU);
    }

    /**
     * The pay row: the re-auth page of the member's auth method (PIN or SMS, as the server holds
     * it for the stored pay UUID) opens as the modal's first page, which then shows the payment
     * code. Without a pay UUID, with pay switched off or prohibited, without an auth method, with
     * biometrics or on an error, the pay settings entry opens instead.
     */
    private static void openPayment(SideMenuFragment fragment) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        String payUUID = preferences.getString("payUUID", "");
        // Example: with no stored pay UUID, the row falls back to SettlementSettingsFragment.
        // openScreen then passes it through payEntryOf, which turns it into
        // PaymentUseAppealFragment, because that check also fails on an empty pay UUID.
        if (payUUID.isEmpty() || !preferences.getBoolean("isPaySettingConfigured", false)) {
            openScreen(fragment, SettlementSettingsFragment.class);
            return;
        }
        // The answer comes later. If the fragment has lost its activity by then, navigateTo
        // returns without opening anything.
        new PaySettingManager(fragment.getContext(), DateFormatter.getPayUuidUtil().decodeUuid(payUUID)).execute(new ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                PaySetting paySetting = new PaySetting(response);
                AuthType authType = paySetting.getAuthMethod();
                // A prohibited payment overrides the auth method, so even a PIN member gets the
                // settings entry. Only PIN and SMS have a re-auth page here; any other method
                // takes the else branch.
                if (!paySetting.isPaymentProhibition() && (authType == AuthType.PIN || authType == AuthType.SMS)) {
                    navigateTo(fragment, authType == AuthType.PIN ? PinAuthenticationFragment.class : SmsAuthenticationInputFragment.class, REQUEST_CODE_SIDE_MENU);
                } else {
                    openScreen(fragment, SettlementSettingsFragment.class);
                }
            }

            @Override
            public void onFailed(String message) {
                // A failed request and an error code both open the settings entry, the same as an
                // unusable pay setting.
                openScreen(fragment, SettlementSettingsFragment.class);
            }

            @Override
            public void onSuccessWithErrorCode(int resultCode) {
                openScreen(fragment, SettlementSettingsFragment.class);
            }
        });
    }

    /**
     * The pay entries show their introduction first: the payment-use appeal (which leads to the
     * terms) until it was seen and a pay UUID is stored, then the settlement settings; the prepaid
     * description until it was seen, then the prepaid management page. Other screens open as given.
     */
    private static Class<?> payEntryOf(SideMenuFragment fragment, Class<?> fragmentClass) {
        // Without a context the preferences can't be read, so the screen opens unchanged.
        if (fragment.getContext() == null) {
            return fragmentClass;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        // Example: appeal seen but no pay UUID stored gives PaymentUseAppealFragment. Appeal seen
        // with a UUID stored keeps SettlementSettingsFragment.
        if (fragmentClass == SettlementSettingsFragment.class
                && (!preferences.getBoolean("isFirstViewPayUseAppeal", false) || preferences.getString("payUUID", "").isEmpty())) {
            return PaymentUseAppealFragment.class;
        }
        // The prepaid flag works the other way round. Once it is true, the description is skipped
        // for the management page; missing or false shows the description.
        if (fragmentClass == PrepaidDescriptionFragment.class && preferences.getBoolean("isFirstViewPrepaidDescription", false)) {
            return PrepaidManagementWebViewFragment.class;
        }
        return fragmentClass;
    }

    /**
     * Opens a web page of the menu in WebViewActivity.
     */
    public static void openWebPage(SideMenuFragment fragment, String url) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Closing the drawer first keeps it from staying open behind the started activity.
        closeDrawer(activity);
        activity.startActivity(WebViewActivity.createIntent(activity, url, null, null));
    }

    /**
     * Opens fragmentClass in a ModalActivity started by the activity for a result under
     * requestCode, after closing the drawer.
     */
    public static void navigateTo(SideMenuFragment fragment, Class<?> fragmentClass, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        AppUtils.logCaller();
        closeDrawer(activity);
        Intent intent = new Intent(activity, ModalActivity.class);
        // A Class is Serializable, so the screen class travels in the intent as a serializable
        // extra under "fragmentClass".
        intent.putExtra("fragmentClass", fragmentClass);
        // Started from the activity, not from this fragment, so the result comes to the activity's
        // onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    private static void closeDrawer(FragmentActivity activity) {
        View drawer = activity.findViewById(R.id.drawer_layout);
        // The instanceof check also covers a layout without that id, where findViewById returns
        // null, so a missing drawer is skipped.
        if (drawer instanceof DrawerLayout) {
            ((DrawerLayout) drawer).closeDrawer(Gravity.START);
        }
    }
}

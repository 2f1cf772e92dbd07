package action;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import adapter.ShopAdapter;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.other.CouponFragment;
import net.velnebex.passport.android.service.IntroFollowStoreService;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsAdapter;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsListAdapter;
import net.velnebex.passport.android.view.fragment.intro.IntroStoreFollowFragment;
import net.velnebex.passport.android.view.fragment.maintenance.MaintenanceFragment;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;

import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;
import net.velnebex.passport.android.view.fragment.shopSearch.StampBookFragment;

/**
 * Click listener shared by several screens; kind picks the action and owner is the screen (or
 * adapter) that built it. Kinds 0/1: Sign in with Apple for the Apple link / restore screens.
 * Kinds 4/5: the My Shop news header (MyShopNewsAdapter / MyShopNewsListAdapter) tells its header
 * listener. Kind 7: the intro's start button follows the checked stores and opens the main screen.
 * Kind 2: the search screen's scanner. Kind 8: the maintenance screen's link. Kind 9: the
 * membership card's coupons. Kind 10: the shop search screen's stamp book link pushes
 * the stamp book.
 */
public final class HeaderClickAction implements View.OnClickListener {
    private static final int REQUEST_CODE_APPLE_SIGN_IN = 1004;

    public final int kind;
    public final Object owner;

    public HeaderClickAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
            case 1:
                // Sign in with Apple (0 link, 1 restore): the answer returns as result 1004.
                startAppleSignIn((Fragment) this.owner);
                return;
            case 2:
                // The search screen's barcode button opens the scanner.
                ((MujiBaseFragment) this.owner).scanBarcode();
                return;
            case 9:
                // The membership card's coupon button shows the gift coupons in a modal.
                ((MujiBaseFragment) this.owner).showModal(CouponFragment.class);
                return;
            case 8: {
                // The maintenance screen's link: option2 of its item, opened in the browser.
                MaintenanceFragment fragment = (MaintenanceFragment) this.owner;
                String link = MaintenanceFragment.getGeneralItem(fragment).getOption2();
                if (link != null && !link.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                        fragment.startActivity(intent);
                    }
                }
                return;
            }
            case 4:
                // The My Shop feed header (follow-stores prompt).
                ((MyShopNewsAdapter) this.owner).headerListener.onAction();
                return;
            case 5:
                ((MyShopNewsListAdapter) this.owner).headerListener.onAction();
                return;
            case 7: {
                // The intro's start button: the checked stores are followed in the background,
                // then the main screen opens.
                IntroStoreFollowFragment fragment = (IntroStoreFollowFragment) this.owner;
                ShopAdapter adapter = IntroStoreFollowFragment.getNearbyAdapter(fragment);
                ArrayList<String> storeCodes = new ArrayList<>();
                if (adapter != null) {
                    for (Map.Entry<String, Boolean> entry : adapter.itemMap.entrySet()) {
                        if (Boolean.TRUE.equals(entry.getValue())) {
                            storeCodes.add(entry.getKey());
                        }
                    }
                }
                if (!storeCodes.isEmpty()) {
                    Intent intent = new Intent(fragment.getContext(), IntroFollowStoreService.class);
                    intent.putStringArrayListExtra("store_codes", storeCodes);
                    fragment.getContext().startService(intent);
                }
                IntroStoreFollowFragment.navigateNext(fragment);
                return;
            }
            case 10:
                ((ShopSearchFragment) this.owner).pushFragment(new StampBookFragment());
                return;
            default:
        }
    }

    /**
     * Opens the Sign in with Apple page in a modal web page for result 1004. A fresh random state
     * is stored as pref appleState first; WebFragmentClient accepts the answer on
     * mujipassport://signInWithApple only when it carries that same state.
     */
    private static void startAppleSignIn(Fragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        String state = UUID.randomUUID().toString();
        PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit()
                .putString("appleState", state).commit();
        String url = Uri.parse(fragment.getString(R.string.apple_sign_in_url)).buildUpon()
                .appendQueryParameter("response_type", "code id_token")
                .appendQueryParameter("client_id", fragment.getString(R.string.apple_sign_in_client_id))
                .appendQueryParameter("redirect_uri", "mujipassport://signInWithApple")
                .appendQueryParameter("state", state)
                .build().toString();
        Intent intent = new Intent(fragment.getActivity(), ModalActivity.class);
        intent.putExtra("fragmentClass", OtherListWebViewFragment.class);
        intent.putExtra(OtherListWebViewFragment.WEB_VIEW_URL, url);
        fragment.startActivityForResult(intent, REQUEST_CODE_APPLE_SIGN_IN);
    }
}

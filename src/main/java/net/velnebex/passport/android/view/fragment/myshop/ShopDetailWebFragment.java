/*
 * Shows a store's detail page in a web view and, when the screen was opened through a scheme,
 * shows the scheme's error message as a short fading toast. onCreate reads the shop id from the
 * arguments, and getURL builds the page address from it, so getURL gives a usable address only
 * after onCreate has run. onCreateView finds the toast views inside the layout returned by the
 * parent class. checkSchemeToast consumes the scheme arguments and schedules a delayed task.
 * Static wrappers give other classes access to the private toast view and toast methods.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.anim.ToastAnimatorListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.support.CommonUtils;
import app.util.TaskRunnable;
import model.PageType;
import webview.PageTypeResolver;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.view.fragment.favorite.FavoriteWebViewClient;

/**
 *
 * 店舗詳細画面のWebViewを表示するFragment
 *
 */
public class ShopDetailWebFragment extends WebFragment {

    // = Key定数 = //
    /** SHOP_ID */
    public static final String SHOP_ID = "SHOP_ID";
    /** スキームのエラーメッセージ */
    public static final String KEY_SCHEME_ERROR = "SCHEME_ERROR";
    /** スキームの呼び出し元判定 */
    public static final String KEY_IS_SCHEME = "IS_SCHEME";

    // = Viewオブジェクト = //
    /** トーストのView */
    private View toastFollowingStore;
    /** トーストのメッセージ */
    private TextView toastFollowingStoreMessage;
    // = その他 = //
    /** 店舗ID */
    private String mShopId;

    // =========================================================================
    // = Block Override Methods =
    // =========================================================================

    @Override
    public String getURL() {
        // The shop id is formatted into the store detail path resource, and that path is then
        // joined onto the base address.
        String mURL = getString(R.string.app_muji_store_detail_url, mShopId);
        return CommonUtils.joinUrlPath(getString(R.string.app_muji_base_url), mURL, true);
    }

    @Override
    public WebViewClient getWebViewClient() {
        // A new client is made on each call, and each one is given this fragment.
        return new FavoriteWebViewClient(this, 1);
    }

    /**
     * 生成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // = 引数取得 = //
        mShopId = getArguments().getString(SHOP_ID);
    }

    /**
     * View生成
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toast views are looked up in the parent's layout, so that layout must contain
        // toast_following_store.
        View view =  super.onCreateView(inflater, container, savedInstanceState);

        // = View設定 = //
        toastFollowingStore = view.findViewById(R.id.toast_following_store);
        // The message text view is looked up inside the toast view rather than the whole layout,
        // so it must be nested there.
        toastFollowingStoreMessage = (TextView)toastFollowingStore.findViewById(R.id.toast_following_store_message);

        return view;
    }


    /**
     * ActionBarの状態を更新する。
     */
    @Override
    public void updateActionBar() {
        // The page type comes from this fragment's own store address. Three known types each get
        // their own action bar update, and any other value falls back to the other-list layout.
        int pageType = PageTypeResolver.getPageType(getContext(), getURL());
        // 商品詳細の場合
        if (PageType.ProductDetail.getType() == pageType) {
            updateActionBarForProductDetail(null, getURL());
        } else if (PageType.ProductList.getType() == pageType) {
            updateActionBarForProductList();
        } else if (PageType.OtherDetail.getType() == pageType) {
            updateActionBarForOtherDetail(null, getURL());
        } else {
            updateActionBarForOtherList();
        }
    }




    // =========================================================================
    // = Logic Methods =
    // =========================================================================

    /**
     * スキームの場合のトース表示
     */
    private void checkSchemeToast() {
        if (isAdded()) {
            if (getArguments() != null) {
                // A missing flag defaults to false, so no toast is shown unless the caller set the
                // flag.
                boolean isScheme = getArguments().getBoolean(KEY_IS_SCHEME, false);
                // スキームの場合
                if (isScheme) {
                    // エラーメッセージ取得
                    String message = getArguments().getString(KEY_SCHEME_ERROR);
                    // 引数初期化
                    getArguments().remove(KEY_SCHEME_ERROR);
                    // The message is read before both keys are removed, so a later call finds no
                    // flag and does not show the toast again. The task is posted with a 1000 ms
                    // delay.
                    getArguments().remove(KEY_IS_SCHEME);
                    // エラーメッセージトース表示
                    new Handler().postDelayed(new TaskRunnable(12, this, message, false), 1000);
                }
            }
        }
    }

    /**
     * トーストのViewを返す（外部クラスからのアクセス用）
     */
    public static View getToastFollowingStore(ShopDetailWebFragment fragment) {
        return fragment.toastFollowingStore;
    }

    /**
     * スキームの場合のトース表示を確認する（外部クラスからのアクセス用）
     */
    public static void runCheckSchemeToast(ShopDetailWebFragment fragment) {
        fragment.checkSchemeToast();
    }

    /**
     * スキームの場合のトースを表示する（外部クラスからのアクセス用）
     */
    public static void runShowSchemeToast(ShopDetailWebFragment fragment, String message) {
        fragment.showSchemeToast(message);
    }

    /**
     * スキームの場合のトース表示
     *
     * @param message エラーメッセージ
     */
    private void showSchemeToast(String message) {
        // The delayed task can run after the view is gone, and returning here keeps the animation
        // off detached views.
        if (getView() == null) {
            return;
        }
        // メッセージ設定
        toastFollowingStoreMessage.setText(message);


        // フェードインのアニメーションを設定
        ObjectAnimator fadeIn1 = ObjectAnimator.ofFloat(toastFollowingStore, "alpha", 0.0f, 1.f);
        fadeIn1.setDuration(100);

        // トーストを指定の時間表示する
        ObjectAnimator fadeStay = ObjectAnimator.ofFloat(toastFollowingStore, "alpha", 1.0f, 1f);
        fadeStay.setDuration(1000);

        // フェードアウトのアニメーションを設定
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(toastFollowingStore, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(200);

        // アニメーション
        final AnimatorSet animatorSet = new AnimatorSet();
        // The three animators run one after another: 100 ms fade-in, 1000 ms hold at full alpha
        // and 200 ms fade-out, for 1300 ms in all.
        animatorSet.playSequentially(fadeIn1, fadeStay, fadeOut);
        // The listener is given this fragment, so it can act on it when the animation ends.
        animatorSet.addListener(new ToastAnimatorListener(4, this));
        animatorSet.start();
    }




///////////////////////////////////////////////////////////////////////////////////

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty extras in place of the defaults, so a view model factory that relies on
        // this method gets none of the fragment's arguments or saved-state keys.
        return CreationExtras.Empty.INSTANCE;
    }
}

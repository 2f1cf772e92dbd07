/*
 * Base class for the app's page fragments. It drives the shared header bar in the host activity
 * (title, logo, back, close, help, share, setting and cart buttons), pushes pages onto the
 * fragment back stack or opens them in ModalActivity, and shows error and network dialogs.
 * Subclasses must implement updateActionBar and onMainTabChanged; onActivityCreated calls
 * updateActionBar in portrait while mHasClean is true. The updateActionBarFor helpers first clear
 * every header item and then show only the ones they need. A cart result re-queries cart state,
 * stores it in MujiApplication.pinpointReady and notifies the cart listeners, and updateCartBadge
 * reads that same flag. A Handler raises screen brightness and restores it after a delay or when
 * the view is destroyed.
 */
package net.velnebex.passport.android.fragment.common;

import listeners.CartListener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.viewmodel.CreationExtras;

import payment.PaymentSettingListener;
import passport.PassportListener;
import app.dispatch.AccountRepository;
import dispatch.AccountCallback;
import app.dispatch.NewsRequest;
import app.support.CommonUtils;
import app.request.AsyncTaskBase;
import app.image.StorageDirectory;
import app.passport.callback.ResponseCallback;
import providers.MultiPurposeHandler;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.velnebex.passport.android.BaseActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.StoreFollowActivity;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.dialog.NetworkAlertDialogFragment;
import net.velnebex.passport.android.fragment.search.product.ScanBarcodeFragment;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MujiBaseFragment extends Fragment {

    /**
     * onActivityResult treats this request code as a return from the cart and refreshes cart state
     * when it sees it.
     */
    protected static final int REQUEST_CODE_SHOW_CART = 100;
    /**
     * Given to the network error dialog as this fragment's own request code; the caller's code
     * travels separately as targetRequestCode.
     */
    protected static final int REQUEST_CODE_NETWORKERROR = -100;
    /**
     * Lets this fragment recognise the result of the dialog opened by showLineReminderDialog.
     */
    protected static final int REQUEST_CODE_SHOW_LINE_REMINDER_DIALOG = 102;
    /**
     * Matched in onRequestPermissionsResult, so only camera requests made by scanBarcode are
     * continued here.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 120;

    /**
     * The page that pushed this one with pushFragment; null for the first page of a host.
     */
    public Fragment pushedFrom;

    /**
     * Does nothing when the fragment is detached or has no view, so calls made during teardown are
     * dropped silently. The tag names both the added fragment and the back stack entry, so either
     * can later be looked up by that name.
     */
    public void pushFragment(Fragment fragment, String tag) {
        if(getActivity() != null && getView() != null) {
            // スライドメニューを閉じ、Lock状態にする
            DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            // Some hosts have no drawer layout, hence the null check before locking it.
            if(mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            // The menu button gives way to the back button, because the new page sits on a back
            // stack entry that Back can pop.
            getActivity().findViewById(R.id.header_global_menu).setVisibility(View.GONE);
            getActivity().findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);

            // This is the manager that owns this fragment, so the new page goes into the same
            // container this one occupies.
            FragmentManager manager = getFragmentManager();
            // The new page remembers the page it was pushed from (replace takes this one out of
            // the manager's list before the new page is created).
            if (fragment instanceof MujiBaseFragment) {
                ((MujiBaseFragment) fragment).pushedFrom = this;
            }

            // replace removes the current page from the container; addToBackStack lets Back undo
            // the replace; TRANSIT_FRAGMENT_OPEN makes onCreateAnimation pick the slide-in-right
            // and slide-out-left animations.
            manager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    /**
     * Same as the tagged overload, but the fragment gets no tag and the back stack entry gets no
     * name, so the entry can only be popped in order.
     */
    public void pushFragment(Fragment fragment) {
        if(getActivity() != null && getView() != null) {
            // スライドメニューを閉じ、Lock状態にする
            DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            if(mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            getActivity().findViewById(R.id.header_global_menu).setVisibility(View.GONE);
            getActivity().findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);

            FragmentManager manager = getFragmentManager();
            if (fragment instanceof MujiBaseFragment) {
                ((MujiBaseFragment) fragment).pushedFrom = this;
            }

            manager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Assumes the host is a BaseActivity: any other host makes the cast throw ClassCastException,
     * and a detached fragment gets null.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity)getActivity();
    }

    private PassportListener listener;

    /**
     * カート表示更新
     */
    public void updateCartBadge() {

        // getActivity would be null when the fragment is not added, so the badge update is skipped
        // then.
        if( !this.isAdded() ){
            return;
        }
        ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.header_global_cart);
        // The icon follows the global flag that onActivityResult sets after the cart check.
        if (MujiApplication.pinpointReady) {
            imageButton.setImageResource(R.drawable.header_icn_cart_badge);
        } else {
            imageButton.setImageResource(R.drawable.header_icn_cart);
        }
    }

    /**
     * Empty hook that subclasses override; onClickHelpButton forwards to it once setHelpIcon has
     * been called.
     */
    public void onClickHelpIcon() {
    }

    /**
     * Hides all nine header views so a caller can then show only what its page needs; it requires
     * an attached activity.
     */
    public void clearHeaderItems() {
        ((TextView) getActivity().findViewById(R.id.header_title_icon)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.header_title_logo)).setVisibility(View.GONE);
        ((ImageButton) getActivity().findViewById(R.id.header_global_help)).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.header_global_line)).setVisibility(View.GONE);
        ((ImageButton) getActivity().findViewById(R.id.header_item_contact)).setVisibility(View.GONE);
        ((ImageButton) getActivity().findViewById(R.id.header_global_menu)).setVisibility(View.GONE);
        ((ImageButton) getActivity().findViewById(R.id.header_button_back)).setVisibility(View.GONE);
        ((ImageButton) getActivity().findViewById(R.id.header_global_cart)).setVisibility(View.GONE);
        ((ImageButton) getActivity().findViewById(R.id.header_global_close)).setVisibility(View.GONE);
    }

    public void setCloseIcon() {
        ImageButton globalCloseButton = (ImageButton) getActivity().findViewById(R.id.header_global_close);
        globalCloseButton.setImageResource(R.drawable.header_icn_close);
        globalCloseButton.setVisibility(View.VISIBLE);
        // The content description gives the icon-only button a spoken label for accessibility
        // services.
        globalCloseButton.setContentDescription(getString(R.string.label_close));
    }

    /**
     * Reuses the help button's slot, so setHelpIcon and setSettingIcon overwrite each other's icon
     * and click handler. The stored listener is what onClickSettingButton calls later.
     */
    public void setSettingIcon(PaymentSettingListener paymentSettingButtonClickListener) {
        this.paymentSettingButtonClickListener = paymentSettingButtonClickListener;
        ImageButton settingButton = (ImageButton) getActivity().findViewById(R.id.header_global_help);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setImageResource(R.drawable.header_icn_setting);
        settingButton.setOnClickListener(this::onClickSettingButton);
    }

    public void setHelpIcon() {
        ImageButton helpButton = (ImageButton) getActivity().findViewById(R.id.header_global_help);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.header_icn_question);
        helpButton.setContentDescription(getString(R.string.label_help));
        helpButton.setOnClickListener(this::onClickHelpButton);
    }

    /**
     * Where the share button goes depends on the cart button's current visibility: the contact
     * slot when the cart is shown, otherwise the help slot. Set the cart's visibility before
     * calling this. For title "Shirt" and url "u", the shared text becomes "Shirt\nu".
     */
    public void setShareIcon(final String title, final String url) {
        String message = "";
        ImageButton shareButton;
        if (((ImageButton) getActivity().findViewById(R.id.header_global_cart)).getVisibility() == View.VISIBLE) {
            shareButton = (ImageButton) getActivity().findViewById(R.id.header_item_contact);
        } else {
            shareButton = (ImageButton) getActivity().findViewById(R.id.header_global_help);
        }

        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.header_icn_send);
        shareButton.setContentDescription(getString(R.string.label_share));
        // A null or empty title leaves the URL alone as the message.
        if (!TextUtils.isEmpty(title)) {
            message = title + "\n" + url;
        } else {
            message = url;
        }
        shareButton.setOnClickListener(new ShareClickListener(this, message));
    }

    /**
     * The shorter overloads default the content description to the title and the size to
     * R.dimen.textsize_3, which getDimension returns in pixels.
     */
    public void setMainTitle(String title){
        setMainTitle(title, title, getResources().getDimension(R.dimen.textsize_3));
    }

    public void setMainTitle(String title, float leght){
        setMainTitle(title, title, leght);
    }

    public void setMainTitle(String title, String contentDescription){
        setMainTitle(title, contentDescription, getResources().getDimension(R.dimen.textsize_3));
    }

    /**
     * A null or empty title shows the clickable logo instead of text. The float is applied as a
     * text size in pixels, which matches the pixel values getDimension returns.
     */
    public void setMainTitle(String title, String contentDescription, float length){
        if(title == null || title.isEmpty()){
            ImageView globalLogoView = (ImageView) getActivity().findViewById(R.id.header_title_logo);
            globalLogoView.setVisibility(View.VISIBLE);
            globalLogoView.setOnClickListener(this::onClickMUJILogo);
        }else {
            TextView titleView = (TextView) getActivity().findViewById(R.id.header_title_icon);
            titleView.setText(title);
            titleView.setContentDescription(contentDescription);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, length);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the application's lifecycleRegistered flag, and false when the fragment is detached.
     */
    public boolean isRequiredVersionUp() {
        if (getActivity() == null) {
            return false;
        }
        return ((MujiApplication) getActivity().getApplication()).lifecycleRegistered;
    }

    /**
     * Returns nothing. When the URL contains the login-error URL string, it clears
     * last_date_auto_login, and commit writes that change synchronously. A null context skips the
     * check.
     */
    public void isLoginErrorURL(Context context, String url) {
        if (context != null && url.contains(context.getResources().getString(R.string.url_login_error))) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MujiApplication.appContext).edit();
            editor.putString("last_date_auto_login", null);
            editor.commit();
        }
    }

    /**
     * Set to true when camera permission is granted just before scanBarcode runs again. Nothing in
     * this class sets it back to false.
     */
    private boolean scanBarcodeFlg = false;

    /**
     * Works in three stages: a device without a camera gets an error dialog; missing permission
     * triggers a request and returns, and onRequestPermissionsResult continues from there;
     * otherwise ModalActivity opens ScanBarcodeFragment.
     */
    public void scanBarcode() {
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            showErrorDialog(getString(R.string.error_camera_device));
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
            return;
        }

        Intent intent = new Intent(getActivity(), ModalActivity.class);
        intent.putExtra("fragmentClass", ScanBarcodeFragment.class);
        // The fragment's own startActivityForResult is used, so the scan result with code 1
        // returns to this fragment's onActivityResult, unlike showModalForResult.
        startActivityForResult(intent, 1);
    }

    public boolean isScanBarcodeFlg() {
        return scanBarcodeFlg;
    }

    public void setScanBarcodeFlg(boolean value) {
        this.scanBarcodeFlg = value;
    }

    /**
     * Static accessor for the private listener stored by setSettingIcon; it is null until that
     * call.
     */
    public static PaymentSettingListener getPaymentSettingListener(MujiBaseFragment frag) {
        return frag.paymentSettingButtonClickListener;
    }

    /**
     * Lets other classes start the private account request on a given fragment.
     */
    public static void requestAccount(MujiBaseFragment frag, AccountCallback callback) {
        frag.getAccount(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // permissions and grantResults are parallel arrays, so index i pairs each permission
            // with its result.
            for (int i = 0; i < permissions.length; i++) {
                final String permission = permissions[i];
                final int result = grantResults[i];

                switch (permission) {
                    case Manifest.permission.CAMERA:
                        // On grant, scanBarcode runs again and now passes the permission check. On
                        // denial, an error dialog is shown instead.
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            // Camera Permissions
                            setScanBarcodeFlg(true);
                            scanBarcode();

                        } else {
                            showErrorDialog(getString(R.string.error_camera_permissions));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Removes every WebView cookie; passing a null callback means no notice arrives when the
     * asynchronous removal finishes.
     */
    public void clearWebViewCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
    }

    /**
     * Both prefixes are six characters long, so stripping the length of the N prefix removes
     * either prefix.
     */
    private static final String NEWS_ID_COMPARISON_STRING_N = "app_n_";
    private static final String NEWS_ID_COMPARISON_STRING_W = "app_w_";

    /**
     * Removes duplicate news items from the given list in place and returns the same list. Ids are
     * compared after one prefix is stripped, and the earliest item of each duplicate group is
     * kept. For example, [app_n_5, x, app_w_5] compares as "5", "x", "5", so index 2 is removed.
     * The list must be mutable and its ids non-null; for an empty list the bound is -1 and nothing
     * runs.
     */
    public List<News> removeEvent(List<News> newsList) {
        /* コンテンツIDを比較用に統一 */
        for (int i = 0; i < newsList.size() - 1; i++) {

            String targetPreNewsId = newsList.get(i).getId();
            if (targetPreNewsId.startsWith(NEWS_ID_COMPARISON_STRING_N) || newsList.get(i).getId().startsWith(NEWS_ID_COMPARISON_STRING_W)) {
                targetPreNewsId = newsList.get(i).getId().substring(NEWS_ID_COMPARISON_STRING_N.length());
            }

            // j walks downward from the end, so removing index j never shifts an element that is
            // still waiting to be compared. The outer bound is re-read each pass, which lets the
            // loop cope with the shrinking list.
            for (int j = newsList.size() - 1; j > i; j--) {

                String targetNewsId = newsList.get(j).getId();
                if (targetNewsId.startsWith(NEWS_ID_COMPARISON_STRING_N) || newsList.get(j).getId().startsWith(NEWS_ID_COMPARISON_STRING_W)) {
                    targetNewsId = newsList.get(j).getId().substring(NEWS_ID_COMPARISON_STRING_N.length());
                }

                if (targetPreNewsId.equals(targetNewsId)) {
                    AppUtils.logCaller();
                    newsList.remove(j);
                }
            }
        }
        return newsList;
    }

    /**
     * タブ遷移時に表示を更新する。
     */
    public abstract void onMainTabChanged();

    /**
     * ヘッダのタイトルを返す。
     */
    public String getTitle() {
        // Default for pages with no header title; subclasses override it.
        return null;
    }

    /**
     * onActivityCreated calls updateActionBar only while this flag is true, so a subclass can set
     * it to false to skip that automatic header setup.
     */
    protected boolean mHasClean = true;

    /**
     * アップデートアクションバー
     */
    public abstract void updateActionBar();

    /**
     * アップデートアクションバーofプロダクトリスト
     */
    public void updateActionBarForProductList() {
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
    }

    /**
     * アップデートアクションバーofプロダクトデテール
     */
    public void updateActionBarForProductDetail(String url, String title) {
        // clearHeaderItems hides the cart, so setShareIcon always puts the share button in the
        // help slot here.
        clearHeaderItems();
        setButtonBack();
        setShareIcon(url, title);
        setCloseIcon();
    }

    /**
     * アップデートアクションバーofその他
     */
    public void updateActionBarForOtherList() {
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
    }

    /**
     * アップデートアクションバーofその他詳細
     */
    public void updateActionBarForOtherDetail(String url, String title) {
        // As with the product detail header, the header is cleared first, so share lands in the
        // help slot.
        clearHeaderItems();
        setButtonBack();
        setShareIcon(url, title);
        setCloseIcon();
    }

    public void setHamburgerMenu() {
        ImageButton menuButton = (ImageButton) getActivity().findViewById(R.id.header_global_menu);
        menuButton.setVisibility(View.VISIBLE);
    }

    public void setButtonBack() {
        ImageButton backButton = (ImageButton) getActivity().findViewById(R.id.header_button_back);
        backButton.setVisibility(View.VISIBLE);
        // Only visibility and the label are set here; this class attaches no click handler to the
        // back button.
        backButton.setContentDescription(getString(R.string.label_back));
    }

    /**
     * The period of maximum brightness: 60000 ms, or one minute.
     */
    private static final long MAX_SCREEN_BRIGHTNESS_TERM = 60000L;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the revert runnable runs on that thread.
     */
    private Handler revertHandle = new Handler();
    /**
     * 画面の輝度を一時的に上げる。
     */
    public void toggleScreenMaxBrightness() {

        // Cancelling the pending revert first means repeated calls restart the one-minute window
        // instead of queuing several reverts.
        revertHandle.removeCallbacks(revertScreenBrightnessRunnable);

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();

        // 輝度値を最大まで上げる。
        params.screenBrightness = (float)1;
        getActivity().getWindow().setAttributes(params);

        // 輝度値を一定期間後に戻す。
        revertHandle.postDelayed(revertScreenBrightnessRunnable, MAX_SCREEN_BRIGHTNESS_TERM);
    }

    private Runnable revertScreenBrightnessRunnable = new Runnable() {

        @Override
        public void run() {

            // The runnable can fire after the fragment is detached, when there is no window to
            // reset.
            if (getActivity() == null) {
                return;
            }
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();

            // 明るさを設定しない場合は、システム標準の値で表示する。
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

            getActivity().getWindow().setAttributes(params);
        }
    };

    /**
     * ヘルプ
     */
    private void onClickHelpButton(View v) {
        // Forwards to the overridable hook so subclasses don't deal with the View argument.
        onClickHelpIcon();
    }

    /**
     * 設定
     */
    private PaymentSettingListener paymentSettingButtonClickListener;
    private void onClickSettingButton(View v) {
        // Assumes setSettingIcon stored a listener; that method is the only place the click
        // handler is attached.
        paymentSettingButtonClickListener.onPaymentSettingButtonClick();
    }

    private void onClickMUJILogo(View v) {
        // Hosts that are not a StoreFollowActivity are cast to BaseActivity to open the features
        // menu.
        if (getActivity() instanceof StoreFollowActivity) {
            ((StoreFollowActivity) getActivity()).onClickMenuBestContent();
        } else {
            ((BaseActivity) getActivity()).onClickMenuFeatures();
        }
    }

    /** アカウント取得API */
    private void getAccount(AccountCallback callback) {
        // The request-start helper runs before the account request is sent, and the result reaches
        // the caller's callback through the wrapping MultiPurposeCallback.
        ShopFragmentHelper.onRequestStart(getActivity());
        AccountRepository request = new AccountRepository(getActivity());
        request.requestWithCallback(new io.grpc.okhttp.internal.MultiPurposeCallback(11, callback), false);
    }

    public void showNext(Fragment fragment, final Bundle params) {
        showNext(fragment, params, null, null);
    }

    /**
     * Inside ModalActivity, the given instance gets its arguments and, when both are non-null, its
     * target, and is pushed onto the same stack. Anywhere else, only the fragment's class is used
     * to open a new ModalActivity with params as extras; targetFragment is ignored there, and a
     * non-null requestCode picks showModalForResult.
     */
    public void showNext(Fragment fragment, final Bundle params, Fragment targetFragment, Integer requestCode) {

        if (this.getActivity() != null && this.getActivity() instanceof ModalActivity) {
            fragment.setArguments(params);
            if (targetFragment != null && requestCode != null) {
                fragment.setTargetFragment(targetFragment, requestCode);
            }
            this.pushFragment(fragment);
        } else {
            if (requestCode != null) {
                showModalForResult(fragment.getClass(), params, requestCode);
            } else {
                showModal(fragment.getClass(), params);
            }
        }
    }

    /**
     * Starts the activity through the host activity, so the result goes to the activity's
     * onActivityResult, not to this fragment's.
     */
    public void showModalForResult(Class<?> fragmentClass, final Bundle params, int requestCode) {

        Intent intent = new Intent(getActivity(), ModalActivity.class);
        intent.putExtra("fragmentClass", fragmentClass);
        intent.putExtras(params);

        getActivity().startActivityForResult(intent, requestCode);
    }

    public void showModal(Class<?> fragmentClass) {

        Intent intent = new Intent(getActivity(), ModalActivity.class);
        intent.putExtra("fragmentClass", fragmentClass);
        startActivity(intent);
    }

    public void showModal(Class<?> fragmentClass, final Bundle params) {

        Intent intent = new Intent(getActivity(), ModalActivity.class);
        intent.putExtra("fragmentClass", fragmentClass);
        intent.putExtras(params);
        startActivity(intent);
    }

    /**
     * The dialog targets this fragment with REQUEST_CODE_NETWORKERROR and carries the caller's
     * targetRequestCode alongside it.
     */
    public void showAPINetworkErrorDialog(int targetRequestCode) {
        NetworkAlertDialogFragment.newInstanceWithCancelButton(this, REQUEST_CODE_NETWORKERROR, targetRequestCode).show(getFragmentManager());
    }

    public void showAPINetworkErrorDialog(String apiFragmentName) {
        // -1 is passed as the target request code when the caller has none.
        showAPINetworkErrorDialog(apiFragmentName, -1);
    }

    /**
     * Shows the dialog only when no cached API file exists for the name. When a cache file is
     * present nothing is shown, and nothing is shown either once the fragment is no longer added.
     */
    public void showAPINetworkErrorDialog(String apiFragmentName, int targetRequestCode) {

        if(getActivity() == null) {
            return;
        }

        String apiFileName = ShopFragmentHelper.getCachedFilePath(getActivity(), apiFragmentName, StorageDirectory.API);
        if(apiFileName == null || !new File(apiFileName).exists()) {
            if(this.isAdded()) {
                showAPINetworkErrorDialog(targetRequestCode);
            }
        }
    }

    public void showErrorDialog(String message) {

        AppUtils.logCaller();

        // StoreFollowActivity hosts are handled first; any other host is cast to BaseActivity, and
        // a detached fragment shows nothing.
        if(getActivity() != null && getActivity() instanceof StoreFollowActivity) {
            StoreFollowActivity activity = (StoreFollowActivity) getActivity();

            AlertDialogFragment.newInstance(message)
                    .show(activity.getSupportFragmentManager());

        } else if(getActivity() != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            AlertDialogFragment.newInstance(message)
                    .show(activity.getSupportFragmentManager());
        }
    }

    public void showErrorDialog(String title, String message) {

        // Unlike the one-argument overload, this one casts any host straight to BaseActivity.
        if(getActivity() != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            AlertDialogFragment.newInstance(title, message)
                    .show(activity.getSupportFragmentManager());
        }
    }

    public void showLineReminderDialog() {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(this, REQUEST_CODE_SHOW_LINE_REMINDER_DIALOG, getString(R.string.message_migrate_line_account));
        // Not cancelable, so Back or an outside touch cannot dismiss it; the result returns to
        // this fragment under REQUEST_CODE_SHOW_LINE_REMINDER_DIALOG.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // The soft keyboard is hidden at every page transition, both entering and leaving.
        if(getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // An open transition slides the new page in from the right and the old one out to the
        // left; a close transition reverses this, and other transits use the default.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Replaces the default extras a Fragment supplies (such as the application, the
        // saved-state owner and the arguments), so ViewModel factories receive none of them.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In landscape, or with mHasClean false, updateActionBar is not called from here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mHasClean) {
            updateActionBar();
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void callBackFromFragment(int originRequestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cart check runs a synchronous request on the thread delivering the result. It stores
        // the outcome, notifies the listeners, then sends the same URL again through sendRequest.
        if (requestCode == REQUEST_CODE_SHOW_CART) {
            boolean hasCart = false;
            AsyncTaskBase pinpointRequest = new NewsRequest(getContext(), 0);
            if (getContext() != null) {
                String url = CommonUtils.joinUrlPath(getContext().getString(R.string.api_pinpoint), getContext().getString(R.string.api_pinpoint_title), false);
                ResponseCallback params = MultiPurposeHandler.buildParams(getContext());

                JSONObject response = pinpointRequest.parseJson(pinpointRequest.requestSync(url, params));
                if (null != response) {
                    try {
                        // A null response, a missing key, a false value or a JSON error all leave
                        // hasCart false; the error is only logged.
                        if (response.has("hasShoppingCart") && response.getBoolean("hasShoppingCart")) {
                            hasCart = true;
                        }
                    } catch (JSONException ex) {
                        AppUtils.logException(ex);
                    }
                }

                // Written even when the request fails, so a failed check clears the badge flag
                // that updateCartBadge reads.
                MujiApplication.pinpointReady = hasCart;

                // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener can unregister
                // during notification without breaking the loop.
                for (CartListener cartListener : (CopyOnWriteArrayList<CartListener>) MujiApplication.cartListeners) {
                    cartListener.notifyHasCart(hasCart);
                }
                pinpointRequest.sendRequest(url, new MultiPurposeHandler(5), params, true);
            }
        }
    }

    /**
     * Marks userGCM as true with a synchronous commit, then asks for a device token update;
     * DeviceTokenCallback is given this fragment and the caller's callback.
     */
    public void updateAccount(JSONObject response, AccountCallback callback) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("userGCM", true);
        editor.commit();

        AccountRepository request = new AccountRepository(getActivity());
        request.updateDeviceToken(new DeviceTokenCallback(this, callback));
    }

    public void postRevertScreenBrightnessRunnable() {
        // Queues an immediate revert without cancelling a delayed one, so a pending delayed revert
        // still runs later.
        revertHandle.post(revertScreenBrightnessRunnable);
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending revert and runs it at once, so the window does not keep maximum
        // brightness after the view goes away.
        revertHandle.removeCallbacks(revertScreenBrightnessRunnable);
        revertScreenBrightnessRunnable.run();
        super.onDestroyView();
    }
}

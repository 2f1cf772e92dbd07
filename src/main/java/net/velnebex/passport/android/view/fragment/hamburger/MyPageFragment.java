/*
 * Account menu screen. onCreateView binds the name, image, spinner and menu buttons; onViewCreated
 * wires each button; onResume records a page view and then refreshes account data. Settings and
 * newsletter go through MyPageClickListener with codes 1 and 0, and favorite goes through
 * FinishOnClickListener. Purchase history pushes a new PurchaseHistoryFragment, and mileage and
 * follow list open URLs through RouteClickListener. updateAccountLayout hands a HamburgerCallback
 * either the cached account or one requested from the network; the public getters expose the bound
 * views.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

import app.dispatch.AccountRepository;
import app.image.BitmapCallback;
import androidx.lifecycle.viewmodel.CreationExtras;
import app.listing.RouteClickListener;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.support2.AnalyticsTracker;

public class MyPageFragment extends MujiBaseFragment {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Member Parameters
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private TextView userName;
    private ImageView userImage;
    private ProgressBar userImageLoading;
    private AppCompatButton emailNewsletterSettingButton;
    private AppCompatButton userSettingButton;
    private AppCompatButton favoriteButton;
    private AppCompatButton purchaseHistoryButton;
    private AppCompatButton mileageHistoryButton;
    private AppCompatButton followListButton;

    /***********************************************************************
     * Click Listener
     * ************************************************************************/
    private View.OnClickListener favoriteListener = new FinishOnClickListener(this);

    /**
     * Built with the fragment as soon as the instance is constructed, before any view exists.
     */
    private View.OnClickListener userSettingsListener = new MyPageClickListener(this, 1);


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The container is passed only for layout params; attachToRoot is false.
        View view = inflater.inflate(R.layout.frg_hamburger_my_page_menu, container, false);

        userName = (TextView) view.findViewById(R.id.user_name);
        userImage = (ImageView) view.findViewById(R.id.user_image);
        userImageLoading = (ProgressBar) view.findViewById(R.id.user_image_loading);
        userSettingButton = (AppCompatButton) view.findViewById(R.id.my_page_main_settings);
        emailNewsletterSettingButton = (AppCompatButton) view.findViewById(R.id.newsLetterButton);
        favoriteButton = (AppCompatButton) view.findViewById(R.id.my_page_main_favorite);
        purchaseHistoryButton = (AppCompatButton) view.findViewById(R.id.my_page_purchase);
        mileageHistoryButton = (AppCompatButton) view.findViewById(R.id.my_page_mileage);
        followListButton = (AppCompatButton) view.findViewById(R.id.my_page_main_follow_list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached here, after onCreateView has bound every button field.
        userSettingButton.setOnClickListener(userSettingsListener);
        emailNewsletterSettingButton.setOnClickListener(new MyPageClickListener(this, 0));
        favoriteButton.setOnClickListener(favoriteListener);
        // Each tap creates a new PurchaseHistoryFragment, so the pushed page never reuses an
        // earlier instance.
        purchaseHistoryButton.setOnClickListener(this::onPurchaseHistoryClick);
        // The mileage history is the page a mile-history push opens; the follow list below joins
        // the scheme string with its page path.
        mileageHistoryButton.setOnClickListener(clickOpenWebViewListener(
                CommonUtils.joinUrlPath(getContext().getString(R.string.csd_domain),
                        getContext().getString(R.string.csd_push_email_mile_history) ,
                        true)
        ));
        followListButton.setOnClickListener(clickOpenWebViewListener(
                CommonUtils.joinUrlPath(getContext().getString(R.string.scheme),
                        getContext().getString(R.string.web_follow_list_page) ,
                        true)));
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onResume() {
        // Sent with empty context data on every resume, returns from pushed pages included.
        ContextData contextData = new ContextData();
        AnalyticsTracker.create(getContext())
                .trackPage(getActivity(), getString(R.string.screen_hamburger_mypage), contextData);

        super.onResume();
        // Runs on each resume, so account details are refreshed whenever the screen comes back.
        updateAccountLayout();
    }

    @Override
    public void updateActionBar() {

        clearHeaderItems();

        setMainTitle(getString(R.string.screen_name_acctMgmt), getString(R.string.screen_name_title_mypage));

        setButtonBack();
    }

    private View.OnClickListener clickOpenFragmentListener(Fragment fragment) {
        return new PushFragmentClickListener(this, fragment);
    }

    private View.OnClickListener clickOpenWebViewListener(String url) {
        // Every web-view button uses route code 6; only the URL differs.
        return new RouteClickListener(this,
                6, url);
    }

    /***********************************************************************
     * Create BitmapCallback for loading the user image
     * ************************************************************************/
    public BitmapCallback createOnImageLoadHandle(ImageView imageView,
            ProgressBar loadingMark) {
        // The returned callback is bound to the given image view and spinner, not to this
        // fragment's fields.
        return new ImageLoadListener(imageView, loadingMark);
    }

    private void onPurchaseHistoryClick(View view) {
        Fragment fragment = new PurchaseHistoryFragment();
        pushFragment(fragment);
    }

    private void updateAccountLayout() {

        AccountRepository accountManager = new AccountRepository(getActivity());

        final HamburgerCallback callback = new HamburgerCallback(1, MyPageFragment.this);

        // A cached account is shown directly with no network call. Only a null cache sends request
        // 23, and the same callback handles both paths.
        Account accountCache = accountManager.fetchAccount();
        if(accountCache != null) {
            callback.updateAccount(accountCache);
        }
        else {

            accountManager.requestWithCallback(new ResponseCallback(23, callback), false);

        }
    }

    public TextView getUserName() {
        return userName;
    }

    public ImageView getUserImage() {
        return userImage;
    }

    public ProgressBar getUserImageLoading() {
        return userImageLoading;
    }

    public AppCompatButton getEmailNewsletterSettingButton() { return emailNewsletterSettingButton; }
}

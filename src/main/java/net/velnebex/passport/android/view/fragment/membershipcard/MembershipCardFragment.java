/*
 * Shows the member's card screen: the barcode number in groups of four with a generated barcode
 * image, a pie chart of mileage toward the next gift drawn on a GL surface, a stage-up alert, and
 * an offer to follow the nearest shop that is not yet a favorite. Each onResume asks
 * AccountRepository for the account. onSuccess builds an Account from the JSON, while onFailed and
 * onSuccessWithErrorCode fall back to the account from fetchAccount, and every path that ends up
 * with an account runs setData to fill the barcode and chart. Location goes from the permission
 * check to LocationProvider to onLocationChangedCall, which starts a ShopLoader for nearby shops.
 * The static accessors hand private state to the listener and callback objects built with this
 * fragment and a number.
 */
package net.velnebex.passport.android.view.fragment.membershipcard;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;

import androidx.lifecycle.viewmodel.CreationExtras;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;

import app.chart.PieChartView;

import app.dialog.AlertDialogListener;
import app.dialog.ConfirmDialogListener;
import app.dialog.NetworkAlertListener;

import app.dispatch.AccountRepository;
import app.dispatch.FavoriteStoreLoader;
import app.dispatch.GiftListener;
import app.dispatch.GiftLoader;
import app.dispatch.ResponseHandler;
import app.dispatch.ShopLoader;

import format.DateFormatter;
import action.HeaderClickAction;
import location.LocationCallback;
import location.LocationProvider;
import webview.PageTypeResolver;
import app.passport.callback.ResponseCallback;
import gcm.GcmRegistrar;
import app.support.CommonUtils;
import app.support2.AnalyticsTracker;
import model.PageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.velnebex.passport.android.InputChangeWatcher;
import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.other.BackKeyListener;
import net.velnebex.passport.android.fragment.other.CouponFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.InnerPieChartContentView;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import net.velnebex.passport.android.view.helper.CustomNavHostFragment;

import org.json.JSONObject;

/**
 * Class: MembershipCardFragment
 * Description: Display the membership card
 **/
public class MembershipCardFragment extends MujiBaseFragment implements ResponseHandler, NetworkAlertListener, ConfirmDialogListener, AlertDialogListener, LocationCallback {
    /**
     * Request code for location permission
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 101;

    /**
     * Request code for Confirm.
     */
    private static final int REQUEST_CODE_LOCATION_CONFIRM     = 100;

    /**
     * Search radius passed to putLocationParamsWithFlag; getNearbyStores turns it into a String
     * and parses it back, so 0.3f is what the loader receives.
     */
    private final float REQUEST_VALUE_DIST = (float) 0.3;
    /**
     * Sent unchanged as the last argument of putLocationParamsWithFlag for every nearby-shop
     * request.
     */
    private final String REQUEST_VALUE_MAIN_SHOP_FLG = "0";

    /**
     * Replaced on each setData; when createBarcodeBitmap returns null it stays null and the
     * barcode loading view is left visible.
     */
    private Bitmap mBarcodeImage;
    private View mBarcodeLoading = null;

    /**
     * Null until an account callback assigns it; updateChart and stageUp dereference it without a
     * check, so they may run only after a callback has set it.
     */
    private Account mCurrentAccount = null;

    /**
     * Created anew in every onResume and cancelled in onStop; onFailed, onSuccessWithErrorCode and
     * the network-retry button reuse the latest instance.
     */
    private AccountRepository mAccountManager;

    private Typeface mFace;

    /**
     * Made with the no-argument Handler constructor, so it posts to the looper of the thread that
     * builds the fragment; setData uses it to run mUpdateGraphTextRunnable one second later.
     */
    private Handler mHandler = new Handler();

    private GLSurfaceView mPieChartSurfaceView;
    /**
     * Renderer of mPieChartSurfaceView; onCreateView resets its fields and updateChart fills them
     * from the account.
     */
    private PieChartView mPieChartView;

    /**
     * At most one provider is kept: getLocation stops the previous one before starting a new one,
     * and onDestroy stops the last.
     */
    private LocationProvider mGetLocation;

    private ConstraintLayout messageArea;

    /**
     * Replaced on each location fix by getNearbyStores and cancelled in onDestroy.
     */
    private ShopLoader mNearbyStoreListManager;

    private View mView;
    /**
     * Asset path of the typeface that onCreateView loads and setData applies to the barcode
     * number.
     */
    private final String MUJI_FONT = "MUJI FONT Light.otf";
    private AppCompatButton couponButton;

    /**
     * First entry of the last nearby-shop list, whether or not it is a favorite.
     */
    private Shop mShop;

    private TextView shopName;
    /**
     * Set only when the nearest shop is not a favorite; otherwise it keeps its earlier value.
     */
    private String mShopId;
    private ToggleButton followButton;
    private FavoriteStoreLoader mFavoriteStoreManager;

    private GiftLoader mGiftCouponManager;
    /**
     * Built by stageUp; shown at once unless analyticsStarted is set, otherwise kept until
     * notifyImportantDialog shows and clears it.
     */
    private String mStageUpDialogMessage;

    /**
     * setNearbyStores clears it and then replaces it with the list from loadItems.
     */
    private List<Shop> mNearbyShopList = new ArrayList<Shop>();

    /**
     * Attached to mGiftCouponManager in onCreate so gift responses come back through a callback
     * that holds this fragment.
     */
    private GiftListener getGiftListHandler = new MembershipCardCallback(this,1);

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Empty extras mean view-model factories using the defaults get none of this fragment's
        // arguments.
        return CreationExtras.Empty.INSTANCE;
    }

    // Override Methods
    // =========================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both loaders are built in onCreate because onViewCreated sends the gift request through
        // mGiftCouponManager, and its listener must already be set.
        mFavoriteStoreManager = new FavoriteStoreLoader(getContext());
        mGiftCouponManager = new GiftLoader(getContext());
        mGiftCouponManager.listener = getGiftListHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_membership_card, container, false);
        // Loaded on each view creation from the activity's assets.
        mFace = Typeface.createFromAsset(getActivity().getAssets(), MUJI_FONT);

        messageArea = mView.findViewById(R.id.messageArea);
        shopName = mView.findViewById(R.id.introText);
        followButton = mView.findViewById(R.id.followToggleButton);

        mBarcodeLoading = mView.findViewById(R.id.loading_bar_code);

        couponButton = mView.findViewById(R.id.couponButton);

        // Stays visible until an account callback calls setLoading(false).
        mView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        mPieChartSurfaceView = mView.findViewById(R.id.surfaceView_pie_chart);
        InnerPieChartContentView innerPieChartContentView = mView.findViewById(R.id.view_content);

        // A fresh renderer per view; its zeroed miles keep the chart empty until setData calls
        // updateChart.
        mPieChartView = new PieChartView();

        // Set initial values for chart

        mPieChartView.segmentMile = 0L;
        mPieChartView.stepCount = 0L;
        mPieChartView.currentStep = 0L;
        mPieChartView.progressMile = 0L;
        mPieChartView.baseMile = 0L;
        mPieChartView.frameCount = 0;
        mPieChartView.frameIndex = 0;
        // updateChart sets this to false only when the account has no current gift range (base
        // mile -1).
        mPieChartView.hasNextGift = true;
        mPieChartView.animating = false;
        // arcColor keeps this value, while updateChart replaces baseColor and basicColor with the
        // account's chart colors.
        mPieChartView.arcColor = new float[]{1.0f, 0.0f, 1.0f, 1.0f};
        mPieChartView.baseColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        mPieChartView.basicColor = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
        mPieChartView.previousMile = -1L;
        mPieChartView.contentView = innerPieChartContentView;

        // The view must be focusable and focused, as the next lines make it, for this key listener
        // to receive the back key.
        mView.setOnKeyListener(new BackKeyListener(this,2));

        mView.setFocusableInTouchMode(true);
        mView.requestFocus();

        // A non-empty "target" argument opens the screen it names; it is removed first so
        // recreating the view does not open it again, and an empty value is left in place and does
        // nothing.
        if (getArguments() != null && getArguments().containsKey("target")) {
            final Bundle args = getArguments();
            HashMap<String, Object> arguments = new HashMap<>();
            args.setClassLoader(MembershipCardFragmentArgs.class.getClassLoader());
            if (!args.containsKey("target")) {
                throw new IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue");
            }
            arguments.put("target", args.getString("target"));

            final String target = (String) arguments.get("target");
            ShopFragmentHelper.logDebug("[MembershipCardFragment]Push target for Membership:"+target);
            if(!TextUtils.isEmpty(target)){
                getArguments().remove("target");
                pushNotificationShowModal(target);
            }
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sizes the chart area before anything is drawn; the shop message stays hidden until
        // setNearbyStores finds a nearest shop that is not a favorite.
        fitLayout();
        messageArea.setVisibility(View.GONE);

        followButton.setOnClickListener(new ToggleClickListener(this,0));

        // When a version-up is required, the coupon button gets no click action here and no gift
        // request is sent.
        if(!isRequiredVersionUp()){
            couponButton.setOnClickListener(new HeaderClickAction(9,this));
            GiftLoader giftLoader = mGiftCouponManager;
            ResponseCallback postParams = giftLoader.buildGiftParams();
            // The gift request is posted with parameters built by the loader; its result reaches
            // getGiftListHandler through the loader's listener.
            giftLoader.sendRequest(giftLoader.getGiftUrl(), new ResponseCallback(26, giftLoader), postParams, false);
        }

        // OpenGL settings
        mPieChartSurfaceView.getHolder().setFormat( PixelFormat.TRANSLUCENT );
        // Asks for 8-bit RGBA with no depth or stencil buffer, which the translucent holder format
        // needs; GLSurfaceView requires this before setRenderer.
        mPieChartSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        mPieChartSurfaceView.setRenderer(mPieChartView);
        // setRenderMode works only after setRenderer; drawing stays on demand until setData
        // switches to continuous rendering.
        mPieChartSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Chooses between two sets of size resources by the display height that getDisplaySize
     * reports: a height of 1280 takes the first set, 1920 takes the second.
     */
    private void fitLayout(){

        Point point = DateFormatter.getDisplaySize(getContext());

        final ConstraintLayout layout = mView.findViewById(R.id.surfaceView_layout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        final FrameLayout layoutGraph = mView.findViewById(R.id.pie_chart_layout);
        ViewGroup.LayoutParams paramsGraph = layoutGraph.getLayoutParams();
        if (point.y <= 1280) {
            params.height = getResources().getDimensionPixelSize(R.dimen.fragment_phase_full_height);
            paramsGraph.height = getResources().getDimensionPixelSize(R.dimen.cardmaximumscale);
            paramsGraph.width = getResources().getDimensionPixelSize(R.dimen.cardMaxWidthScale);
        } else {
            params.height = getResources().getDimensionPixelSize(R.dimen.mainPieChartAreaHeight);
            paramsGraph.height = getResources().getDimensionPixelSize(R.dimen.cardmaximumscale2);
            paramsGraph.width = getResources().getDimensionPixelSize(R.dimen.cardMaxWidthScale2);
        }
        // The edited params are set back on each layout so the new sizes are applied.
        layout.setLayoutParams(params);
        layoutGraph.setLayoutParams(paramsGraph);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looks for nearby shops on every start; without permission this asks for it again each
        // time.
        if(!isRequiredVersionUp()){
            getLocation();
        }

        // The chart surface is shown only in portrait, here and in onConfigurationChanged, so a
        // rotation while running and a start in landscape give the same result.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPieChartSurfaceView.setVisibility(View.VISIBLE);
        } else {
            mPieChartSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPieChartSurfaceView.setVisibility(View.VISIBLE);
        } else {
            mPieChartSurfaceView.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // Page view is tracked on every resume, including returns from the help web view.
        AnalyticsTracker.create(getContext())
                .trackPage(getActivity(), getString(R.string.adb_membership_card), new ContextData());

        ((MainActivity) getActivity()).setOverlayVisible(false);

        super.onResume();

        // The surface resumes before its cover is removed, the reverse of onPause, so the cover
        // hides the surface while it is paused.
        mPieChartSurfaceView.onResume();
        setSurfaceViewCover(false);
        // Registered while resumed and removed in onPause, so session events reach only the
        // visible fragment.
        MujiApplication.sessionListeners.add(this);

        mAccountManager = new AccountRepository(getActivity());
        // A new request per resume keeps the card up to date; the result comes back to onSuccess,
        // onFailed or onSuccessWithErrorCode.
        mAccountManager.requestWithCallback(this, false);

    }


    @Override
    public void onPause() {
        setSurfaceViewCover(true);
        MujiApplication.sessionListeners.remove(this);
        // Restores the screen brightness when leaving the card.
        postRevertScreenBrightnessRunnable();
        super.onPause();
        mPieChartSurfaceView.onPause();
        // The follow toggle is reset so it starts unchecked the next time the shop message is
        // shown.
        followButton.setChecked(false);
    }

    @Override
    public void onStop() {
        // Cancels a pending account request so its callbacks do not update the view after stop.
        if (mAccountManager != null)
            mAccountManager.cancel();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops location updates and cancels the shop and gift requests that may still be running
        // when the fragment goes away.
        if (mGetLocation != null) {
            mGetLocation.stop();
        }
        if (mNearbyStoreListManager != null) {
            mNearbyStoreListManager.cancel();
        }
        if (mGiftCouponManager != null) {
            mGiftCouponManager.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getTitle(){
        // No title here; updateActionBar sets the header text.
        return null;
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public void onFailed(String response) {
        setLoading(false);
        // On a failed request, an account from fetchAccount is still shown; only when there is
        // none is the error dialog opened with the domain and path joined.
        mCurrentAccount = mAccountManager.fetchAccount();
        if (mCurrentAccount != null) {
            setData();
        } else {
            //API Error
            String domain = getContext().getString(R.string.csd_domain);
            String path = getContext().getString(R.string.popup_call_failed);

            showAPINetworkErrorDialog(CommonUtils.joinPath(domain,path));
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // stageUp runs after setData, so the alert can appear over a card that is already filled.
        setLoading(false);

        mCurrentAccount = new Account(jsonObject);

        /* Show the account information on the screen */
        setData();

        stageUp();
    }

    @Override
    public void onSuccessWithErrorCode(int errorCode) {
        setLoading(false);
        // Unlike onFailed, this shows no dialog when fetchAccount returns null.
        mCurrentAccount = mAccountManager.fetchAccount();
        if (mCurrentAccount != null) {
            setData();
        }
    }

    // End Override Methods
    // =========================================================================================


    // UI Methods
    // =========================================================================================

    @Override
    public void updateActionBar() {
        // Clears and rebuilds the header: menu button, the two-part main title and the help icon.
        clearHeaderItems();
        setHamburgerMenu();
        setMainTitle(getString(R.string.hv_header_main_top), getString(R.string.hv_header_noun_main));
        setHelpIcon();
    }

    @Override
    public void onClickHelpIcon(){
        if(isRequiredVersionUp()){
            showVersionUpDialog();
        }else{
            // The cover hides the GL surface while the web page opens on top.
            setSurfaceViewCover(true);
            String url = CommonUtils.joinUrlPath(MujiApplication.appContext.getString(R.string.csd_support_domain), MujiApplication.appContext.getString(R.string.csd_membership_support),false);
            navigateWebView(url);
        }
    }

    private void navigateWebView(String url)
    {
        // Needs the activity's host fragment to be a CustomNavHostFragment, or the cast fails.
        NavController navHostNav =  ((CustomNavHostFragment) this.getActivity().getSupportFragmentManager().findFragmentById(R.id.hostFragment)).getNavController();

        // The page type chosen from the URL picks the navigation action below.
        int type = PageTypeResolver.resolve(getContext(), url);

        MainActivity hamburgerActivity = (MainActivity) getActivity();
        // The header back and close buttons are rewired before leaving so they act for the web
        // view.
        hamburgerActivity.findViewById(R.id.header_button_back).setOnClickListener(new InputChangeWatcher(hamburgerActivity,4));
        MainActivity backActivity = (MainActivity) getActivity();
        backActivity.findViewById(R.id.header_global_close).setOnClickListener(new InputChangeWatcher(backActivity,5));

        // Product Detail Page
        if(PageType.ProductDetail.getType() == type){
            HashMap<String, Object> map = new HashMap<>();
            if (url == null) {
                // Every branch but OtherDetail throws IllegalArgumentException for a null url
                // before navigating.
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            map.put("web_view_url", url);
            map.put("share_title", null);
            Bundle bundle = new Bundle();
            if (map.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) map.get("web_view_url"));
            }
            if (map.containsKey("share_title")) {
                bundle.putString("share_title", (String) map.get("share_title"));
            }
            navHostNav.navigate(R.id.action_membershipCardFragment_to_webViewDetail, bundle, null);
        } else if (PageType.ProductList.getType() == type){
            HashMap<String, Object> map = new HashMap<>();
            if (url == null) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            map.put("web_view_url", url);
            Bundle bundle = new Bundle();
            if (map.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) map.get("web_view_url"));
            }
            navHostNav.navigate(R.id.action_membershipCardFragment_to_webViewList, bundle, null);
        } else if (PageType.OtherDetail.getType() == type){
            // The URL is passed as both arguments of this action.
            navHostNav.navigate(new MembershipCardToWebViewAction(url, url));
        } else if (PageType.OtherList.getType() == type){
            HashMap<String, Object> map = new HashMap<>();
            if (url == null) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            map.put("web_view_url", url);
            Bundle bundle = new Bundle();
            if (map.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) map.get("web_view_url"));
            }
            navHostNav.navigate(R.id.action_membershipCardFragment_to_webViewAction, bundle, null);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            if (url == null) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            map.put("web_view_url", url);
            Bundle bundle = new Bundle();
            if (map.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) map.get("web_view_url"));
            }
            navHostNav.navigate(R.id.action_membershipCardFragment_to_webViewAction, bundle, null);
        }
    }

    // End UI Methods
    // =========================================================================================


    // Private Methods
    // =========================================================================================

    private void setData() {

        ConstraintLayout test = mView.findViewById(R.id.pieChart);
        // Tapping the chart area goes to mileOnClickListener.
        test.setOnClickListener(mileOnClickListener);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The barcode number comes from the default shared preferences, not from the account; a
        // missing value gives "".
        String barcodeNo = sp.getString("barcodeNo", "");

        if (barcodeNo == null || barcodeNo.equals("")) {
            barcodeNo = "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < barcodeNo.length(); i++) {
            char c = barcodeNo.charAt(i);
            sb.append(c);

            // Adds a space after every fourth character except the last: "1234567890123" becomes
            // "1234 5678 9012 3", "123456789012" becomes "1234 5678 9012" with no trailing space,
            // and "" stays empty.
            if (((i + 1) % 4) == 0 && (i + 1) != (barcodeNo.length()))
                sb.append(" ");
        }

        TextView barcodeTextView = (TextView) mView.findViewById(R.id.barCodeText);
        barcodeTextView.setTypeface(mFace);
        // Screen readers hear the label, the grouped number as speech text and the suffix instead
        // of the bare digits.
        barcodeTextView.setContentDescription(getString(R.string.membership_barcode_number) + DateFormatter.toSpeechText(getContext(),sb.toString()) + getContext().getString(R.string.barcode_suffix));

        barcodeTextView.setText(sb.toString());

        ImageView barcodeImageView = (ImageView) mView.findViewById(R.id.barCodeImage);

        int width = getResources().getDimensionPixelSize(R.dimen.mainBarcodeWidth);
        int height = getResources().getDimensionPixelSize(R.dimen.mainBarcodeHeight);

        // The image is built from the ungrouped number at the size given by the barcode dimension
        // resources.
        mBarcodeImage = ShopFragmentHelper.createBarcodeBitmap(width, height, barcodeNo);

        if (mBarcodeImage == null) {
            mBarcodeLoading.setVisibility(View.VISIBLE);
        } else {
            mBarcodeLoading.setVisibility(View.GONE);
        }

        barcodeImageView.setImageBitmap(mBarcodeImage);

        // Chart fields are filled before rendering turns continuous, so the first animated frames
        // use the account's miles.
        updateChart(mPieChartView);

        // OPEN GL setting
        mPieChartSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        /*update the graph text 1 second later*/
        mHandler.postDelayed(mUpdateGraphTextRunnable, 1000);

        AppUtils.logCaller();
    }

    /**
     * Shows or hides the loading indicator.
     */
    private void setLoading(boolean isLoading) {
        // May be called after the view is gone, as account callbacks can be; it then does nothing.
        if (getView() == null) {
            return;
        }

        View loading = getView().findViewById(R.id.loading);

        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void stageUp() {
        // Set Stageup Data For Alert
        int stageUp = mCurrentAccount.getStageUp();
        String currentStageCode = mCurrentAccount.getStageCode();

        // Stage-up code 1 opens a dialog in two cases: the stage code matches the one saved last
        // time, the saved stage-up count is 0 and the code is "040"; or the code has changed and
        // is one of the four listed codes.
        if (stageUp == 1) {
            // Reads the stage code saved by the last call to this method; the value must not be
            // null or equals throws.
            String satageCode = GcmRegistrar.getString(MujiApplication.appContext, "satageCode");
            if (satageCode.equals(currentStageCode)) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MujiApplication.appContext);

                int oldStageUp = 0;
                // A saved value that is not an integer makes parseInt throw NumberFormatException.
                String strStageUp = sp.getString("satageUp", "");
                if (!strStageUp.isEmpty()) {
                    if (!strStageUp.equals(""))
                        oldStageUp = Integer.parseInt(strStageUp);
                    else
                        oldStageUp = Integer.parseInt("");
                }

                if (oldStageUp == 0 && currentStageCode.equals("040")) {
                    mStageUpDialogMessage = getString(R.string.stageUpMessage12, mCurrentAccount.getStageName());
                    // When analyticsStarted is set the dialog waits, and the message is kept for
                    // notifyImportantDialog.
                    if (!MujiApplication.analyticsStarted) {
                        showStageUpDialog();
                    }
                }
            } else {
                if (currentStageCode.equals("010") || currentStageCode.equals("020") || currentStageCode.equals("030") || currentStageCode.equals("040")) {
                    mStageUpDialogMessage = getString(R.string.stageUpMessage04, mCurrentAccount.getStageName());
                }

                if ((!MujiApplication.analyticsStarted) && (mStageUpDialogMessage != null) && (!mStageUpDialogMessage.isEmpty())) {
                    showStageUpDialog();
                }
            }
        }

        // The current code and stage-up count are saved on every call, so the next account load
        // compares against them.
        GcmRegistrar.putString(MujiApplication.appContext, "satageCode", currentStageCode);
        GcmRegistrar.putString(MujiApplication.appContext, "satageUp", String.valueOf(stageUp));
    }

    public void notifyImportantDialog(boolean popupIsHidden){
        // Shows the pending stage-up message once when called with false and then clears it, so a
        // second call shows nothing.
        if (!popupIsHidden) {
            if ((mStageUpDialogMessage != null) && (!mStageUpDialogMessage.isEmpty())) {
                showStageUpDialog();
                mStageUpDialogMessage = null;
            }
        }
    }

    private void showStageUpDialog() {
        // Message text comes from mStageUpDialogMessage, so it must be set before this is called.
        AlertDialogFragment.newInstance(getString(R.string.alert_information), mStageUpDialogMessage).show(getFragmentManager());
    }

    /**
     * Example: next gift at 3000, total 2200, current gift from 1000 gives segment 2000, progress
     * 1200, base 1000 and stepCount (int)(3000*2/1000+1) = 7; a base of -1 uses the total for
     * segment and progress, base 0, and no next gift.
     */
    private void updateChart(PieChartView pieChartView) {

        if (pieChartView == null) {
            return;
        }

        Account account = mCurrentAccount;

        pieChartView.baseColor = Account.PIE_CHART_COLOR.BASE.getOpneGlColor();
        pieChartView.basicColor = Account.PIE_CHART_COLOR.BASIC.getOpneGlColor();
        long nextMile = account.getNextGiftMile();
        long totalMile = account.getTotalMile();
        long baseMile = account.getCurrentGiftMileFrom();
        if (baseMile == -1) {
            pieChartView.segmentMile = totalMile;
            pieChartView.progressMile = totalMile;
            pieChartView.hasNextGift = false;
            baseMile = 0;
        } else {
            pieChartView.segmentMile = nextMile - baseMile;
            pieChartView.progressMile = totalMile - baseMile;
        }
        pieChartView.baseMile = baseMile;
        // The step count comes from nextMile, not the segment, even when the base is -1.
        pieChartView.stepCount = (int)(nextMile *2.0f/1000f + 1.0f);
    }

    private void setNearbyStores() {
        // Only the first shop in the loaded list is considered; an empty list hides the message
        // area.
        mNearbyShopList.clear();
        mNearbyShopList = mNearbyStoreListManager.loadItems();
        if (mNearbyShopList.size() == 0) {
            messageArea.setVisibility(View.GONE);
            return;
        }
        mShop = mNearbyShopList.get(0);
        // A nearest shop that is already a favorite hides the message and leaves mShopId as it
        // was.
        if (!mShop.isFavorite()) {
            mShopId = mShop.getShopId();
            shopName.setText(mShop.getShopName());
            shopName.setContentDescription(mShop.getShopName());
            messageArea.setVisibility(View.VISIBLE);
        } else {
            messageArea.setVisibility(View.GONE);
        }
    }

    public void isShowShopFollowArea() {
        // Public entry that runs the location lookup again and so refreshes the shop message.
        getLocation();
    }

    private void pushNotificationShowModal(String modalId) {
        ShopFragmentHelper.logDebug("[MembershipCardFragment]pushNotificationShowModal target:"+modalId);
        // Maps a push target to a screen: "1-2" opens the coupon modal, the other listed ids open
        // a WebViewActivity page at the domain joined with a path resource, and any other id does
        // nothing.
        if("1-1".equals(modalId)) {
            // 1-1:Notification
            String url = CommonUtils.joinUrlPath(getContext().getString(R.string.csd_domain), getContext().getString(R.string.csd_push_notification),true);
            ShopFragmentHelper.logDebug("[MembershipCardFragment]pushNotificationShowModal go next notification.");
            getContext().startActivity(WebViewActivity.createIntent(getContext(), url,null,null));
        }else if("1-2".equals(modalId)){
            // 1-2:Show Coupon
            ShopFragmentHelper.logDebug("[MembershipCardFragment]pushNotificationShowModal go next coupon.");
            showModal(CouponFragment.class);
        }else if("1-3".equals(modalId)){
            // 1-3:Mile history
            String url = CommonUtils.joinUrlPath(getContext().getString(R.string.csd_domain), getContext().getString(R.string.csd_push_email_mile_history),true);
            ShopFragmentHelper.logDebug("[MembershipCardFragment]pushNotificationShowModal go next mile history.");
            getContext().startActivity(WebViewActivity.createIntent(getContext(), url,null,null));
        }else if("1-4".equals(modalId)){
            // 1-4:Shopping Point History
            String url = CommonUtils.joinUrlPath(getContext().getString(R.string.csd_domain), getContext().getString(R.string.csd_push_online_shopping_point_history),true);
            ShopFragmentHelper.logDebug("[MembershipCardFragment]pushNotificationShowModal go next shopping point history.");
            getContext().startActivity(WebViewActivity.createIntent(getContext(), url,null,null));
        }else if("6-1".equals(modalId)) {
            // 6-1:Purchase History
            String url = CommonUtils.joinUrlPath(getContext().getString(R.string.csd_domain), getContext().getString(R.string.csd_push_purchase_history),true);
            ShopFragmentHelper.logDebug("[SideMenuFragment] show purchase history.");
            getContext().startActivity(WebViewActivity.createIntent(getContext(), url,null,null));
        }else if("6-2".equals(modalId)) {
            // 6-2:Reservation History
            String url = CommonUtils.joinUrlPath(getContext().getString(R.string.csd_domain), getContext().getString(R.string.csd_push_reservation_history),true);
            ShopFragmentHelper.logDebug("[SideMenuFragment] show reservation history.");
            getContext().startActivity(WebViewActivity.createIntent(getContext(), url,null,null));
        }
    }

    /**
     * These static accessors give objects holding a reference to this fragment its private state
     * and methods.
     */
    public static Account getCurrentAccount(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.mCurrentAccount;
    }

    public static FavoriteStoreLoader getFavoriteStoreManager(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.mFavoriteStoreManager;
    }

    public static GLSurfaceView getPieChartSurfaceView(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.mPieChartSurfaceView;
    }

    public static PieChartView getPieChartView(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.mPieChartView;
    }

    public static Handler getHandler(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.mHandler;
    }

    /**
     * Displays or hides surfaceView cover.
     */
    public void setSurfaceViewCover(boolean isShow) {
        // Does nothing once the view is gone, so it can run from onPause and from the help click
        // alike.
        if (getView() == null) {
            return;
        }

        View cover = getView().findViewById(R.id.surfaceViewCover);

        cover.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Posted by setData through mHandler with a one-second delay.
     */
    private Runnable mUpdateGraphTextRunnable = new androidx.activity.DelayedStepRunnable(19, this);

    private InnerPieChartContentView getInnerPieChartContentView(View view) {
        // A null view gives null instead of a lookup.
        if (view == null) {
            return null;
        }
        InnerPieChartContentView innerPieChartContentView = view.findViewById(R.id.view_content);
        return innerPieChartContentView;
    }

    public static InnerPieChartContentView findInnerPieChartContentView(MembershipCardFragment membershipCardFragment, View view) {
        return membershipCardFragment.getInnerPieChartContentView(view);
    }

    public static void refreshNearbyStores(MembershipCardFragment membershipCardFragment) {
        // Re-reads the loaded shop list and updates the follow message.
        membershipCardFragment.setNearbyStores();
    }

    public static String getShopId(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.mShopId;
    }

    public static View getRootView(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.mView;
    }

    public static AppCompatButton getCouponButton(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.couponButton;
    }

    public static ToggleButton getFollowButton(MembershipCardFragment membershipCardFragment) {
        return membershipCardFragment.followButton;
    }

    /**
     * Same listener class as the follow button, built with 1 instead of 0.
     */
    View.OnClickListener mileOnClickListener = new ToggleClickListener(this ,1);

    public void showFirstLocationConfirm() {
        // The answer arrives in onRequestPermissionsResult with REQUEST_CODE_PERMISSION_LOCATION.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION_LOCATION);
    }

    private boolean isLocationAllow() {
        int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With fine-location permission, restarts the provider, whose fixes come back through
     * onLocationChangedCall; without it, asks for permission.
     */
    public void getLocation() {
        if (isLocationAllow()) {
            if (mGetLocation != null) {
                mGetLocation.stop();
            }
            mGetLocation = new LocationProvider(getContext(), this);
            mGetLocation.start();

        } else {
            // Not authorized yet, so request the permission.
            showFirstLocationConfirm();
        }
    }

    private void showVersionUpDialog(){
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showVersionUpDialog();
            }
        }
    }

    @Override
    public void onLocationChangedCall(Location location) {
        // A null location, sent by the denial paths, starts no shop lookup and leaves the message
        // area as it was.
        if (location != null) {
            getNearbyStores(location);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            // An empty permissions array, as after a cancelled request, skips the loop and changes
            // nothing.
            for (int index = 0; index < permissions.length; index++) {
                switch (permissions[index]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION : {
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {

                            // Both outcomes save the result under "locationPermission" and set
                            // "isFirstLocationConfirm" to false; only a grant goes on to start
                            // location updates.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("locationPermission", true);
                            editor.commit();

                            SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor2.putBoolean("isFirstLocationConfirm", false);
                            editor2.commit();

                            getLocation();
                        } else {

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("locationPermission", false);
                            editor.commit();

                            SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor2.putBoolean("isFirstLocationConfirm", false);
                            editor2.commit();

                            onLocationChangedCall(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPositiveClick(int requestCode) {
        // Only the location-confirm dialog is handled here; a positive answer goes through the
        // permission check again.
        if (requestCode == REQUEST_CODE_LOCATION_CONFIRM) {
            // request permission
            getLocation();
        }
    }

    @Override
    public void onNegativeClick(int requestCode) {
        // Declining passes null on, so no shop lookup happens.
        if (requestCode == REQUEST_CODE_LOCATION_CONFIRM) {
            // close
            onLocationChangedCall(null);
        }
    }

    @Override
    public void onPositiveClick(int dialogId, int positiveButton) {
    }

    @Override
    public void onNetworkAlertPositiveClick(int dialogId, int buttonId, int position, Bundle extras) {
        // Only the network alert with id -100 retries: it shows the loading view and asks for the
        // account again.
        if (dialogId != -100)
            return;
        setLoading(true);
        mAccountManager.requestWithCallback(this, false);
    }

    private void getNearbyStores(Location location) {
        mNearbyStoreListManager = new ShopLoader(getContext());
        String distance = String.valueOf(REQUEST_VALUE_DIST);
        String mainShopFlg = REQUEST_VALUE_MAIN_SHOP_FLG;
        // Sends the fix's latitude and longitude with the radius and main-shop flag.
        mNearbyStoreListManager.putLocationParamsWithFlag(location.getLatitude(), location.getLongitude(), Float.parseFloat(distance), mainShopFlg);
        // The callback is attached before load so the result can reach this fragment.
        mNearbyStoreListManager.callback = new MembershipCardCallback(this,0);
        mNearbyStoreListManager.load();
    }
}

/*
 * Runs the app's main screen: a navigation host with a bottom bar and a side drawer, a header with
 * a membership card button, and the analytics, push and security setup that starts with it.
 * onCreate picks the first tab from saved state, from intent extras or from the application's
 * lifecycleRegistered flag. It then wires the listeners and creates the PinpointManager that
 * applyPushSettings and onDestroy use later. Links arriving in onNewIntent become a scheme type
 * and code for startInitialRequests, while results from child screens reach onActivityResult as
 * codes listed in the nested enums. Shared state lives in the static currentTab, the flags map and
 * the preference keys read in onResume and loadPushSettings.
 */
package net.velnebex.passport.android;

import app.shop.adapter.ShopDetailClickListener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.adobe.marketing.mobile.MobileCore;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import app.dispatch.AccountRepository;
import app.dispatch.FavoriteStoreLoader;
import app.dispatch.GiftLoader;
import app.dispatch.MasterList;
import gcm.GcmRegistrar;
import push.PushRequest;
import gift.GiftImageCallback;
import app.lang.LangSettingsLoader;
import app.support2.BuildEnvironment;
import app.support2.ImageProcessor;
import app.support.CommonUtils;
import app.util.MathStringUtils;
import app.passport.callback.ResponseCallback;
import app.image.StorageDirectory;
import providers.MultiPurposeHandler;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.HashMap;
import java.util.Map;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.VersionUpDialogFragment;
import net.velnebex.passport.android.fragment.common.SideMenuFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.setting.PushStatus;
import net.velnebex.passport.android.service.PassportMainService;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.hamburger.AccountDeleteFragment;
import net.velnebex.passport.android.view.fragment.hamburger.UserSettingsFragment;
import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import net.velnebex.passport.android.view.helper.ActionBarListener;
import net.velnebex.passport.android.view.viewutil.VoiceUIView;

import org.json.JSONObject;

/**
 * Most fields are public because code outside the instance methods reads and sets them; for
 * example, the static loadPushSettings fills pushRequest, remindPushValue and campaignPushValue on
 * the activity it receives.
 */
public class MainActivity extends BaseActivity {

    public DrawerLayout drawerLayout;
    public NavController navController;

    public BottomNavigationView bottomNavigation;
    /**
     * Index of the tab to show. It is 3 by default, is restored from CURRENT_TAB, or is picked
     * from the intent in onCreate, and onSaveInstanceState writes it back.
     */
    public int selectedTab;

    /**
     * Static, so one value is shared by every MainActivity instance and outlives a recreated
     * activity. onCreate, onActivityResult, refreshCurrentTab and updateVoiceUi compare it against
     * MainTab constants.
     */
    public static MainTab currentTab;
    public GiftLoader primaryStore;
    public AccountRepository primaryNotifier;
    public GiftLoader secondaryStore;
    public AccountRepository secondaryNotifier;

    public Account account;
    /**
     * Raw list handed, together with account, to the endpoint profile update in applyPushSettings.
     */
    public ArrayList wishList;
    public int pendingCount;
    public VoiceUIView voiceUiView;
    public PushRequest pushRequest;
    public MasterList updateChecker;
    public PushStatus pushStatus;
    /**
     * Kind of link last received in onNewIntent: 0 none, 1 shop code, 2 JAN code, 4 the
     * scheme_from_muji extra, 5 user settings. schemeCode holds the code only for types 1 and 2.
     */
    public int schemeType;
    public String schemeCode;
    public boolean pendingRedirect;
    public ConstraintLayout headerLayout;
    public PinpointManager pinpointManager;

    public boolean initialized;
    private static final String CURRENT_TAB = "currentTab";
    private static final String REMIND_PUSH = "remindPush";
    private static final String CAMPAIGN_PUSH = "campaignPush";
    /**
     * Stored push preference strings. applyPushSettings calls equals on both, so they have to be
     * non-null when it runs; loadPushSettings fills them from preferences just before calling it.
     */
    public String remindPushValue;
    public String campaignPushValue;

    /**
     * Flags read by isFlagSet.
     */
    public final HashMap flags = new HashMap<>();
    public final InputChangeWatcher toolbarClickListener = new InputChangeWatcher(this, 3);
    public final NavigationItemListener navItemListener = new NavigationItemListener(this);
    public final EditorActionHandler pushCallback = new EditorActionHandler(this, 1);
    public final EditorActionHandler voiceCallback = new EditorActionHandler(this, 2);
    public final EditorActionHandler shopCallback = new EditorActionHandler(this, 3);
    public final EditorActionHandler favoriteCallback = new EditorActionHandler(this, 4);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super runs first so that the base activity setup and any fragments restored by the
        // framework exist before the layout and the NavHost are looked up.
        super.onCreate(savedInstanceState);

        // The matching stopService call is in onDestroy.
        Intent intent = new Intent(getApplication(), PassportMainService.class);
        startService(intent);

        // Restore the instance state value to load the former state
        if (savedInstanceState != null) {
            // Value written by onSaveInstanceState. The intent-based choices below apply only when
            // there is no saved state, so a recreated activity keeps its tab unless
            // lifecycleRegistered forces tab 3.
            selectedTab = savedInstanceState.getInt(CURRENT_TAB);
        } else {
            /**
             * The default shown fragment should be "MembershipCardFragment".
             */
            selectedTab = 3;
        }

        setContentView(R.layout.activity_main);

        /*
         * A FragmentManager is responsible for adding, removing and replacing so the main content container.
         * So we are have to request the NavHost from its manager.
         */
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.hostFragment);
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
        }

        // Register the drawer listener
        drawerLayout = findViewById(R.id.drawer_layout);
        DrawerStateListener drawerListener = new DrawerStateListener(this);
        drawerLayout.addDrawerListener(drawerListener);

        bottomNavigation = findViewById(R.id.nav_view);
        bottomNavigation.setOnNavigationItemSelectedListener(navItemListener);
        // The controller is stored on the bottom bar as a view tag under the numeric key
        // 2131296914, so it can be read back from that view with getTag and the same key.
        bottomNavigation.setTag(2131296914, navController);

        Bundle bundle = new Bundle();

        // With lifecycleRegistered set, the membership card tab (3) wins over both saved state and
        // intent extras.
        if (((MujiApplication) getApplication()).lifecycleRegistered) {
            selectedTab = 3;
        } else if (getIntent().hasExtra("target")){
            // The target has the form "<id>-<sub>", and only the part before the first dash picks
            // a tab; for example, "4-1" gives id "4" and tab 1. The full string also goes to
            // SideMenuFragment through the bundle.
            String transitionId = getIntent().getStringExtra("target");

            ShopFragmentHelper.logDebug("[MainActivity]MainActivity. Transition ID:"+transitionId);

            bundle.putString("target", transitionId);

            String [] strings = transitionId.split("-");
            String id = strings[0];

            // "2-2" is the one re-routed target: it would give id "2" and tab 2, but it is mapped
            // to "6" and so lands on tab 3.
            if(transitionId.equals("2-2")) {
                id = "6";
            }

            // Ids other than 1, 2, 4, 5 and 6 match no case and leave selectedTab at its current
            // value. With saved state the switch is skipped, so the restored tab stands.
            if (savedInstanceState == null) switch (id) {
                case "1": {
                    selectedTab = 3;
                    break;
                }
                case "2": {
                    selectedTab = 2;
                    break;
                }
                case "4": {
                    selectedTab = 1;
                    break;
                }
                case "5": {
                    selectedTab = 0;
                    break;
                }
                case "6": {
                    selectedTab = 3;
                    break;
                }
            }
        } else if (savedInstanceState == null) {
            // Without a target extra, FIRST_BOTTOM_NAVIGATION can choose the tab; when that extra
            // is absent the default 3 is kept.
            selectedTab = getIntent().getIntExtra("FIRST_BOTTOM_NAVIGATION", selectedTab);
        }

        /*
         * If we wont to pass parameter from Main Act to Side Menu Fragment,
         * Using Bundle, and setArguments Method std
         */
        Fragment sideMenuFragment = new SideMenuFragment();
        // The bundle holds "target" only when that extra was present; otherwise the side menu gets
        // an empty bundle.
        sideMenuFragment.setArguments(bundle);

        // Add the SideMenuFragment to the drawer
        FragmentManager mFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction menuFragmentTransaction = mFragmentManager.beginTransaction();
        menuFragmentTransaction.add(R.id.drawer, sideMenuFragment, null);
        // commit schedules the transaction on the main thread rather than running it immediately.
        menuFragmentTransaction.commit();

        // Set Voice UI tab
        MainTab mainTab=currentTab;
        voiceUiView = findViewById(R.id.voice_layout);

        // The voice UI tips show once per setting: the isVoiceUi preference is cleared before the
        // balloon is shown, and only when the static currentTab is SHOPPING. updateVoiceUi repeats
        // the same check without clearing the preference.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isVoiceUi", false) && MainTab.SHOPPING.equals(mainTab)) {
            AppUtils.logCaller();
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("isVoiceUi", false);
            editor.commit();

            // The visible screen is the fragment in the NavHost's child manager found under the
            // same container id.
            Fragment f = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.hostFragment)).getChildFragmentManager().findFragmentById(R.id.hostFragment);

            voiceUiView.showTipsBalloon(f);
        } else {
            voiceUiView.setVisibility(View.GONE);
        }

        ImageButton btn = findViewById(R.id.header_global_menu);
        btn.setImageResource(R.drawable.toolbar_card_inactive);
        // The header card button gets a different InputChangeWatcher variant depending on
        // lifecycleRegistered, the same flag that forces tab 3 above.
        if (((MujiApplication) getApplication()).lifecycleRegistered) {
            btn.setOnClickListener(new InputChangeWatcher(this, 1));
        } else {
            btn.setOnClickListener(new InputChangeWatcher(this, 2));
        }

        findViewById(R.id.header_button_back).setOnClickListener(new InputChangeWatcher(this, 6));
        findViewById(R.id.header_global_close).setOnClickListener(new InputChangeWatcher(this, 0));

        // Two separate loader and repository pairs are created. The primary pair feeds
        // updateMembershipButton and the loads in onResume. The secondary repository serves the
        // refresh after result code 410, and the secondary loader reports through shopCallback.
        primaryStore = new GiftLoader(this);
        primaryStore.listener = new EditorActionHandler(this, 6);
        primaryNotifier = new AccountRepository(this);

        secondaryStore = new GiftLoader(this);
        secondaryStore.listener = shopCallback;
        secondaryNotifier = new AccountRepository(this);

        // Tint the pencil icon
        Drawable supportDrawable = getDrawable(R.drawable.pencil);
        // SRC_IN keeps the pencil's shape and fills it with cursorColor before the drawable is
        // placed on the header icon.
        supportDrawable.setTint(
                (ContextCompat.getColor(this, R.color.cursorColor))
        );
        supportDrawable.setTintMode(PorterDuff.Mode.SRC_IN);

        headerLayout = findViewById(R.id.layout_main_profile);
        // Support page URL joined from two string resources; a click on the profile header hands
        // it to ShopDetailClickListener.
        String url = CommonUtils.joinUrlPath(getApplicationContext().getString(R.string.app_url_support), getApplicationContext().getString(R.string.support_sub_title), true);
        headerLayout.setOnClickListener(new ShopDetailClickListener(this, 5, url));

        AppCompatImageView leadingIcon = headerLayout.findViewById(R.id.pencil_icon);
        leadingIcon.setImageDrawable(supportDrawable);
        leadingIcon.setOnClickListener(toolbarClickListener);

        // Make WebView debuggable for non-production builds
        if (!"production".equals(BuildEnvironment.PRODUCTION.getFlavor())) {
            // Debugging of WebView contents is switched on for the whole process whenever the
            // PRODUCTION flavor string is not "production".
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Runs on a plain background thread, and nothing in onCreate waits for it to finish.
        new Thread(new CognitoInitTask(this, 0)).start();


        Context context = getApplicationContext();
        // pinpointManager is an instance field, so it is null on each fresh activity and this
        // block runs once per onCreate.
        if (pinpointManager == null) {
            // Set up an AWSMobileClient and pass it the AWSConfiguration from above.
            AWSConfiguration awsConfiguration = new AWSConfiguration(context);

            AWSMobileClient.g().j(context, awsConfiguration, new MultiPurposeHandler(9));

            PinpointConfiguration config = new PinpointConfiguration(
                    context,
                    AWSMobileClient.g(),
                    awsConfiguration);

            config.g = new ImageProcessor(getApplicationContext(), 4);
            // applyLanguage and restoreLanguage bracket the PinpointManager construction, so only
            // that constructor runs between the two calls.
            LangSettingsLoader.applyLanguage(getApplicationContext());

            pinpointManager = new PinpointManager(config);

            LangSettingsLoader.restoreLanguage(getApplicationContext());

            // Without a Firebase configuration (FirebaseApp not initialised) there is no token.
            if (!FirebaseApp.getApps(context).isEmpty()) {
                // FirebaseMessaging.getInstance is reached only when at least one FirebaseApp
                // exists for this context.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new EditorActionHandler(this, 5));
            }
        }
        // The session calls are made while holding the session client's monitor, and onDestroy
        // takes the same lock.
        SessionClient sessionClient = pinpointManager.b;
        synchronized (sessionClient) {
            sessionClient.b();
            sessionClient.a();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        /**
         * Check scheme flow from other app or inner app
         */
        if (intent != null) {
            // A link without a code must not re-run the previous link.
            schemeType = 0;
            schemeCode = null;
            // Extras are checked in this order, and only the first one present counts: shop code,
            // JAN code, scheme_from_muji, scheme_user_setting. Each extra is removed after reading
            // so the same intent does not trigger it again.
            if (intent.hasExtra("scheme_shop_code")) {
                schemeType = 1;
                schemeCode = intent.getStringExtra("scheme_shop_code");
                intent.getStringExtra("countryCode");

                intent.removeExtra("scheme_shop_code");
                intent.removeExtra("countryCode");
            } else if (intent.hasExtra("scheme_jan_code")) {
                schemeType = 2;
                schemeCode = intent.getStringExtra("scheme_jan_code");

                intent.removeExtra("scheme_jan_code");
            } else if (intent.hasExtra("scheme_from_muji")) {
                schemeType = 4;

                intent.removeExtra("scheme_from_muji");
            } else if (intent.hasExtra("scheme_user_setting")) {
                schemeType = 5;

                intent.removeExtra("scheme_user_setting");
            }

            // Called for every non-null intent, even one with none of these extras; in that case
            // schemeType 0 reaches startInitialRequests and no branch acts on it.
            startInitialRequests(schemeType, schemeCode);
        }
    }

    @Override
    public final void onStart() {
        // This block runs only while the application's activityCount is 0, and that count is read
        // before super.onStart.
        if (((MujiApplication) getApplication()).activityCount == 0) {
            setAllFlags(true);

            if (((MujiApplication) getApplication()).lifecycleRegistered) {
                // New Handler here binds to the main looper that onStart runs on. CognitoInitTask
                // variant 1 runs after 500 ms; otherwise MasterList loads and reports to
                // EditorActionHandler variant 7.
                new Handler().postDelayed(new CognitoInitTask(this, 1), 500);
            } else {
                new MasterList(getApplicationContext(), new EditorActionHandler(this, 7)).load();
            }
        }

        super.onStart();

        // A failure to install or update the security provider is logged and does not stop the
        // start.
        try {
            /**
             * Update the security provider
             */
            ProviderInstaller.installIfNeeded(this);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Files in the image cache directory are deleted on every start, and a missing directory
        // is skipped.
        File cacheDir = ShopFragmentHelper.getCacheDirectory(this, StorageDirectory.IMAGE);

        if (cacheDir.exists()) {
            ShopFragmentHelper.deleteFiles(cacheDir.listFiles(), false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MobileCore.g(getApplication());
        MobileCore.e();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // isFirst defaults to true, so a fresh install takes the first branch and only clears the
        // flag.
        boolean isFirst = sp.getBoolean("isFirst", true);
        int versionCode = 1;

        try {
            // If the package lookup throws, versionCode stays 1.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 1).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (isFirst) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("isFirst", false);
            editor.commit();
        } else {
            // get old version code
            String verInfo = GcmRegistrar.getString(
                    getApplicationContext(), "lastVersionCode");
            // An empty stored value counts as version 1. For example, with "3" stored and version
            // 5 installed, 3 < 5, so barcodeNo and app_auth_key are read and written back through
            // GcmRegistrar.
            if (verInfo.equals("")) {
                verInfo = "1";
            }

            // parseInt throws NumberFormatException if the stored value is not a decimal integer.
            if (Integer.parseInt(verInfo) < versionCode) {
                String barcodeNo = GcmRegistrar.getString(getApplicationContext(), "barcodeNo");
                String appAuthKey = GcmRegistrar.getString(getApplicationContext(), "app_auth_key");

                GcmRegistrar.putString(getApplicationContext(), "barcodeNo", barcodeNo);
                GcmRegistrar.putString(getApplicationContext(), "app_auth_key", appAuthKey);
            }
        }

        // save latest version code
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // The current version is written on every resume, including the first.
        editor.putString("lastVersionCode", String.valueOf(versionCode));
        editor.commit();

        // Update the membership card button
        updateMembershipButton();
        // updateMembershipButton above works from cached account and gift data and runs before
        // these loads are started.
        primaryStore.loadGifts();
        primaryNotifier.requestWithCallback(new EditorActionHandler(this, 0), true);
    }

    @Override
    public final void onPause() {
        MobileCore.d();
        // Any open tips balloon is closed and its reference cleared before super.onPause.
        VoiceUIView voiceView = voiceUiView;
        if (voiceView != null) {
            VoiceUIView.VoiceUITipsBalloonFragment tipsBalloon = voiceView.tipsFragment;
            if (tipsBalloon != null) {
                tipsBalloon.closeDialog();
                voiceView.tipsFragment = null;
            }
        }
        super.onPause();
    }

    /**
     * Handles the scheme target received with a new intent.
     */
    private void startInitialRequests(int schemeType, String schemeCode) {
        AppUtils.logCaller();
        // With lifecycleRegistered set, the version-up dialog replaces any scheme handling.
        if (((MujiApplication) getApplication()).lifecycleRegistered) {
            showVersionUpDialog();

        } else if (!(1 <= schemeType
                && schemeType <= 3) || !TextUtils.isEmpty(schemeCode)) {
            // Reached when schemeType is outside 1 to 3 or the code is non-empty. For example,
            // type 2 with a null code is dropped, while type 4 with a null code goes on.
            if (schemeType == 1) {
                FavoriteStoreLoader loaderObj = new FavoriteStoreLoader(getApplicationContext());
                loaderObj.fetchShop(schemeCode, new GiftImageCallback(this, schemeCode, loaderObj, 26, false));
            } else if (schemeType == 2) {
                startActivity(WebViewActivity.createMultipleChoiceIntent(getApplicationContext(), schemeCode, null));
            } else if (schemeType == 4) {
                /*
                 * Navigate to MyShop page
                 */
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(false)
                        .setPopUpTo(-1, false)
                        .setEnterAnim(-1)
                        .setExitAnim(-1)
                        .setPopEnterAnim(-1)
                        .setPopExitAnim(-1)
                        .build();
                // -1 for popUpTo and for every animation leaves those options unset, and
                // single-top is off, so a new fav_shop_fragment entry is pushed on the back stack.
                navController.navigate(R.id.fav_shop_fragment, null, navOptions);
                // The bottom bar item at MY_SHOP's index 0 is checked here so the bar matches the
                // navigation just made.
                bottomNavigation.getMenu().getItem(MainTab.MY_SHOP.getIndex()).setChecked(true);
            } else if (schemeType == 5) {
                /*
                 * NAVIGATE TO MODAL ACTIVITY
                 * */
                Intent intent = new Intent(this, ModalActivity.class);
                // ModalActivity receives the fragment class as a Serializable extra under
                // "fragmentClass".
                intent.putExtra("fragmentClass", UserSettingsFragment.class);
                startActivity(intent);
            }
        }
    }

    public final void showVersionUpDialog() {
        // The tag lookup keeps a second dialog from stacking when this runs while one is already
        // showing.
        if (getSupportFragmentManager().findFragmentByTag("VersionUpDialogFragment") == null) {
            VersionUpDialogFragment newFragment = VersionUpDialogFragment.newInstance();
            newFragment.show(getSupportFragmentManager(), "VersionUpDialogFragment");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.logCaller();

        // 0 is Activity.RESULT_CANCELED, which only logs and then reaches super. Branches that end
        // in return skip super.onActivityResult; the others fall through to it.
        if (resultCode == 0) {
            //要求に対する反応なし
            AppUtils.logCaller();
        } else if (resultCode == FollowResult.SET.getResult()) {
            AppUtils.logCaller();
            // FollowResult.SET (1) rechecks the voice UI against the static currentTab.
            updateVoiceUi(currentTab);
            return;
        } else if (resultCode == FollowResult.UN_SET.getResult()) {
            AppUtils.logCaller();
            return;
        } else if (resultCode == ClickResult.CLICK.getResult()) {
            AppUtils.logCaller();
            if (!MainTab.FAVORITE.equals(currentTab)) {
                AppUtils.logCaller();
                // FavoriteTabNavigationTask runs after 100 ms, unless the favorite tab is already
                // current.
                new Handler().postDelayed(new FavoriteTabNavigationTask(this), 100);
            }
            return;
        } else if (resultCode == 210) {
            AppUtils.logCaller();

            // For code 210, the displayed child fragment is fetched, and isShowShopFollowArea is
            // called on it when it is the membership card.
            Fragment targetFragment = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.hostFragment))
                    .getChildFragmentManager().findFragmentById(R.id.hostFragment);

            if (targetFragment instanceof MembershipCardFragment) {
                AppUtils.logCaller();
                ((MembershipCardFragment) targetFragment).isShowShopFollowArea();
            }
        } else if (resultCode == 410) {
            AppUtils.logCaller();

            // For code 410, remindPush and campaignPush are removed from the default preferences
            // with one commit each. Then secondaryNotifier refreshes through voiceCallback and
            // refreshCurrentTab runs.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.remove(REMIND_PUSH);
            editor.commit();

            editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.remove(CAMPAIGN_PUSH);
            editor.commit();

            secondaryNotifier.requestWithCallback(voiceCallback, false);
            refreshCurrentTab();

        } else if (resultCode == SettingResult.SET.getResult()) {
            AppUtils.logCaller();
            // SettingResult.SET (6) returns to the membership card tab through refreshCurrentTab.
            refreshCurrentTab();
        } else if (resultCode == AccountDeleteFragment.RESULT_CODE_DELETE_ACCOUNT) {
            AppUtils.logCaller();

            // On account deletion this activity finishes and IntroductionActivity starts;
            // CLEAR_TOP removes activities above an existing instance of it in the task.
            finish();

            Intent intent = new Intent(getApplicationContext(), IntroductionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a WebViewActivity for the current scheme code.
     */
    public static void openWebView(MainActivity activity, String target) {
        // Uses the activity's schemeCode as last set in onNewIntent, together with the given
        // target.
        activity.startActivity(WebViewActivity.createIntent(activity.getApplicationContext(), activity.schemeCode, target, null));
    }

    /**
     * Loads the push settings from the preferences, or requests them when they are missing.
     */
    public static void loadPushSettings(MainActivity activity) {
        // Read the push values from the preferences
        if (GcmRegistrar.getString(activity.getApplicationContext(), REMIND_PUSH).isEmpty() ||
                GcmRegistrar.getString(activity.getApplicationContext(), CAMPAIGN_PUSH).isEmpty()) {
            /*
             * No push settings presents in app-preference
             * so we're calling the PushRequest to obtain the push settings
             */
            activity.pushRequest = new PushRequest(activity.getApplicationContext());
            // Reached when either stored value is empty: a new PushRequest reports to
            // pushCallback. Only when both values exist are they copied into the fields and
            // applied at once.
            activity.pushRequest.request(activity.pushCallback);
        } else {
            activity.remindPushValue = GcmRegistrar.getString(activity.getApplicationContext(), REMIND_PUSH);
            activity.campaignPushValue = GcmRegistrar.getString(activity.getApplicationContext(), CAMPAIGN_PUSH);
            activity.applyPushSettings();
        }
    }

    /**
     * Applies the push settings to the Pinpoint endpoint.
     */
    public final void applyPushSettings() {
        // Without a PinpointManager nothing is sent and only the caller is logged.
        if (pinpointManager != null) {
            /**
             * If the flag "LangSettingFlg" is set, clear it instead of updating the endpoint.
             */
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean("LangSettingFlg", false)) {
                // LangSettingFlg makes one call skip the endpoint update; it is cleared here, so
                // the next call updates normally.
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("LangSettingFlg", false);
                editor.commit();
            } else {
                // account and wishList go in as currently held, and each push flag is true exactly
                // when its stored string equals "0".
                ResponseCallback responseCallback = new ResponseCallback(7, false);
                responseCallback.updateEndpointProfile(getApplicationContext(),
                        pinpointManager, account, wishList,
                        remindPushValue.equals("0"), campaignPushValue.equals("0"));
            }
        } else {
            getApplicationContext().getString(2131821395);
            AppUtils.logCaller();
        }
    }

    public final void refreshCurrentTab() {

        // MembershipCardTabNavigationTask is posted after 100 ms, unless the static currentTab is
        // already MEMBERSHIP_CARD.
        if (!MainTab.MEMBERSHIP_CARD.equals(currentTab)) {
            AppUtils.logCaller();
            new Handler().postDelayed(new MembershipCardTabNavigationTask(this), 100);
        }
    }

    public final void setAllFlags(boolean state) {
        HashMap mp = flags;
        // Only keys already in the map change. Replacing the value of an existing key is not a
        // structural change, so the iteration goes on without ConcurrentModificationException; an
        // empty map leaves nothing to set.
        for (Object o : (mp.entrySet())) {
            Map.Entry pair = (Map.Entry) o;
            mp.put((String) pair.getKey(), state);
        }
    }

    // To know if the flag has been set simply use
    public final boolean isFlagSet(String flagId) {
        HashMap flags = this.flags;
        boolean val;

        // Missing keys and null values both read as false.
        if (flags != null && flags.containsKey(flagId)) {
            Boolean value = (Boolean) flags.get(flagId);
            val = value != null ? value : false;
        } else {
            val = false;
        }
        return val;
    }

    public final void clearFlag(String flagId) {
        // Adds the key when it is absent, so later setAllFlags calls include it.
        flags.put(flagId, false);
    }

    public final void setOverlayVisible(boolean visible) {
        // Looks up the view with the numeric id 2131296820 and does nothing if the current layout
        // has no such view.
        View view = findViewById(2131296820);
        if (view == null) {
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void updateVoiceUi(MainTab mainTab) {
        // Same check as in onCreate, but the isVoiceUi preference stays set, so the balloon shows
        // every time SHOPPING passes through here while the preference is true.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isVoiceUi", false) && MainTab.SHOPPING.equals(mainTab)) {
            voiceUiView.setVisibility(View.VISIBLE);

            Fragment f = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.hostFragment)).getChildFragmentManager().findFragmentById(R.id.hostFragment);
            voiceUiView.showTipsBalloon(f);
        } else {
            voiceUiView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the selected tab.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putInt(CURRENT_TAB, selectedTab);
    }

    /**
     * Stops the main service and the analytics session.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent(getApplication(), PassportMainService.class);
        // Stops the service started in onCreate.
        stopService(intent);

        SessionClient sessionClient = pinpointManager.b;
        synchronized (sessionClient) {
            sessionClient.b();
        }
    }

    @Override
    public final boolean onNavigateUp() {
        /*
         * Count the destinations on the back stack that are not graphs
         */
        NavController navController = this.navController;
        // Counts the back stack entries that are plain destinations; for example, a stack of one
        // graph plus one screen gives 1.
        int dest = 0;

        for (NavBackStackEntry navBackStackEntry : navController.getBackStack())
            if (!(navBackStackEntry.getDestination() instanceof NavGraph)) {
                dest++;
            }

        boolean value;
        // With one screen left, the parent chain is searched for an up target. With more screens,
        // popBackStack goes back one entry and its result is returned.
        if (dest == 1) {
            Deque<NavBackStackEntry> backQueue = navController.getBackStack();

            NavDestination currentDestination = backQueue.isEmpty() ? null : backQueue.getLast().getDestination();
            int destId = currentDestination.getId();
            // Walks outward while the screen, then each enclosing graph, is its parent's start
            // destination, and the first parent whose start differs becomes the target. For
            // example, for screen C in graph N with start B, B differs from C, so N is the target
            // at once. If every level is a start destination, the loop ends and false is returned.
            for (NavGraph parent = currentDestination.getParent(); parent != null; parent = parent.getParent()) {
                if (parent.getStartDestination() != destId) {
                    Context context = this;

                    /*
                     * The Intent to launch the top level activity
                     */
                    Intent launchIntent;
                    if (context instanceof Activity) {
                        // For an activity, the launch intent reopens the same class, and NEW_TASK
                        // with CLEAR_TASK then replaces the current task.
                        launchIntent = new Intent(context, context.getClass());
                    } else {
                        PackageManager pm = context.getPackageManager();
                        launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                        if (launchIntent == null) {
                            launchIntent = new Intent();
                        }
                    }

                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    NavGraph graph = navController.getGraph();
                    // Throws when no graph has been set on the controller.
                    if (graph == null) {
                        throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                    }

                    final int destinationId = parent.getId();
                    // Search the graph and its child graphs for the parent's destination
                    NavDestination destination = null;
                    // Breadth-first search from the root graph: each graph's children are queued
                    // until a node with the target's id turns up.
                    ArrayDeque<NavDestination> childGraphsToVisit = new ArrayDeque<>();
                    childGraphsToVisit.add(graph);
                    while (!childGraphsToVisit.isEmpty() && destination == null) {
                        NavDestination node = childGraphsToVisit.poll();
                        if (node.getId() == destinationId) {
                            destination = node;
                        } else if (node instanceof NavGraph) {
                            NavGraph childGraph = (NavGraph) node;
                            Iterator<NavDestination> it = childGraph.iterator();
                            while (it.hasNext()) {
                                NavDestination child = it.next();
                                childGraphsToVisit.add(child);
                            }
                        }
                    }

                    if (destination == null) {
                        // An unknown target id ends in IllegalArgumentException, which names the
                        // destination by its resource name or its number.
                        String destinationName = getDisplayName(context, destinationId);
                        throw new IllegalArgumentException(MathStringUtils.concatThree("navigation destination ",
                                destinationName, " is unknown to this NavController"));
                    }

                    // Calculate the deep link from the graph
                    launchIntent.putExtra("android-support-nav:controller:deepLinkIds", buildDeepLinkIds(destination));
                    // The extra holds the ids from buildDeepLinkIds, root first.
                    if (launchIntent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        throw new IllegalStateException(
                                "You must call setDestination() before constructing the deep link");
                    }

                    /*
                     * Construct the task stack builder from that intent and fire it.
                     */
                    TaskStackBuilder builder = TaskStackBuilder.create(context);
                    // The task stack gets the manifest parents of the launch component, then a
                    // copy of the intent. Each intent in the stack also carries the original
                    // launch intent as the deep link intent extra.
                    Intent intent = new Intent(launchIntent);
                    ComponentName component = intent.getComponent();
                    if (component == null) {
                        component = intent.resolveActivity(context.getPackageManager());
                    }
                    if (component != null) {
                        builder.addParentStack(component);
                    }
                    builder.addNextIntent(intent);
                    final int N = builder.getIntentCount();
                    for (int i = 0; i < N; i++) {
                        builder.editIntentAt(i).putExtra("android-support-nav:controller:deepLinkIntent", launchIntent);
                    }
                    builder.startActivities();
                    Activity activity = this;
                    if (activity != null) {
                        // This activity finishes once the new task is started, and true is
                        // returned.
                        activity.finish();
                    }
                    return true;
                }
                destId = parent.getId();
            }
            value = false;
        } else {
            value = navController.popBackStack();
        }
        return value;
    }

    /**
     * Closes the drawer if it is open, otherwise lets the current fragment handle the back press
     * before finishing. Ignored in landscape orientation.
     */
    @Override
    public final void onBackPressed() {
        // In landscape the back press is dropped entirely.
        int or = getResources().getConfiguration().orientation;
        if (or == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        boolean isOpen = drawerLayout.isDrawerOpen(Gravity.START);

        if (isOpen) {
            // An open start drawer takes the press and closes.
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Fragment f = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.hostFragment)).getChildFragmentManager().findFragmentById(R.id.hostFragment);
            // A fragment implementing ActionBarListener can consume the press by returning true;
            // otherwise the activity finishes instead of popping the navigation stack.
            if (f instanceof ActionBarListener) {
                if (((ActionBarListener) f).onBackPressed()) {
                    return;
                }
            }

            AppUtils.logCaller();
            finish();
        }
    }

    public final void updateMembershipButton() {
        /**
         * Change Membership button stamp based on unread mail and unread gifts notification
         */
        ImageButton btn = findViewById(R.id.header_global_menu);
        boolean bool;
        bool = false;

        // The icon is set to awake when the account has unread notices or important news, or when
        // the cached gift response parses to a non-empty list. A missing cached response counts as
        // no gifts.
        Account account = primaryNotifier.fetchAccount();
        GiftLoader giftHelper = primaryStore;
        JSONObject giftsResponse = giftHelper.getCachedJson(giftHelper.buildUrl(giftHelper.getGiftUrl(), giftHelper.buildGiftParams()));
        ArrayList gifts = giftsResponse == null ? null : GiftLoader.parseGifts(giftsResponse);

        if (account != null && (account.getUnreadNotice() > 0 || account.getUnreadImportantNews() > 0)) {
            btn.setImageResource(R.drawable.toolbar_card_awake);
            bool = true;
        }

        if (gifts != null && gifts.size() > 0) {
            btn.setImageResource(R.drawable.toolbar_card_awake);
            bool = true;
        }

        // The content description is switched together with the icon, so accessibility services
        // report the same state.
        if (bool) {
            // If there are unread notices to be shown, set the icon "awake"
            btn.setImageResource(R.drawable.toolbar_card_awake);
            btn.setContentDescription(getString(R.string.content_desc_mem_button_awake));
        } else {
            // If there are no more unread messages to be shown, set the icon "sleep"
            btn.setImageResource(R.drawable.toolbar_card_inactive);
            btn.setContentDescription(getString(R.string.content_desc_mem_button_sleep));
        }
    }

    /**
     * The destination ids from the graph's root down to the destination, leaving out each graph's
     * start destination, as NavController puts them into a deep link.
     */
    private static int[] buildDeepLinkIds(NavDestination destination) {
        // Walks from the destination up to the root, adding each node at the front, and skips a
        // node that is its parent's start destination; the root has no parent and is always kept.
        // For root R (start A) holding graph N (start B) that holds C, destination C gives [R, N,
        // C] and destination B gives [R, N].
        ArrayDeque<NavDestination> hierarchy = new ArrayDeque<>();
        NavDestination current = destination;
        do {
            NavGraph parent = current.getParent();
            if (parent == null || parent.getStartDestination() != current.getId()) {
                hierarchy.addFirst(current);
            }
            current = parent;
        } while (current != null);
        int[] deepLinkIds = new int[hierarchy.size()];
        int index = 0;
        for (NavDestination node : hierarchy) {
            deepLinkIds[index++] = node.getId();
        }
        return deepLinkIds;
    }

    /**
     * The resource name of a destination id, or the id itself when it is no resource.
     */
    private static String getDisplayName(Context context, int id) {
        try {
            // getResourceName throws Resources.NotFoundException for an id that is not a resource,
            // and the decimal id is returned instead.
            return context.getResources().getResourceName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return Integer.toString(id);
        }
    }

    /**
     * Result codes compared in onActivityResult; SET is 1 and UN_SET is 0.
     */
    public enum FollowResult {
        SET(1),
        UN_SET(0);

        int result;

        FollowResult(int result) {
            this.result = result;
        }

        public int getResult() {
            return this.result;
        }

    }

    /**
     * In onActivityResult, SET (6) leads to refreshCurrentTab.
     */
    public enum SettingResult {
        SET(6),
        UN_SET(5);

        int result;

        SettingResult(int result) {
            this.result = result;
        }

        public int getResult() {
            return this.result;
        }
    }

    /**
     * In onActivityResult, CLICK (4) moves to the favorite tab.
     */
    public enum ClickResult {
        CLICK(4),
        UN_CLICK(3);

        int result;

        ClickResult(int result) {
            this.result = result;
        }

        public int getResult() {
            return this.result;
        }
    }

    /**
     * Tabs of the bottom bar. index is the menu position passed to getMenu().getItem, as in
     * startInitialRequests, and tag is a fragment name string.
     */
    public enum MainTab {
        MY_SHOP("MyShopTabFragment", 0),
        SHOPPING("ShoppingFragment", 1),
        FAVORITE("FavoriteFragment", 2),
        MEMBERSHIP_CARD("MembershipCardFragment", 3);

        String tag;
        int index;

        MainTab(String tag, int index) {
            this.tag = tag;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String getTag() {
            return tag;
        }
    }
}

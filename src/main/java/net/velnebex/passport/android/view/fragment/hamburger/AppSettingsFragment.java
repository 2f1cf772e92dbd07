/*
 * Settings screen with two push-notification switches and rows for account restore, language and
 * account deletion. onCreate makes UN_SET the default activity result, creates the push-status,
 * gift and account loaders, starts a DeferredAction thread and builds the Pinpoint manager.
 * onViewCreated attaches the switch listeners and then fetches the saved push status. Each switch
 * change writes its flag into mPushStatus and, once markNotFirst has run and no API error is
 * flagged, registers the whole status. Replies go to SettingsCallback instances bound to this
 * fragment and told apart by id, and addCustomEndpointAttribute pushes the account, gifts and
 * flags to the Pinpoint endpoint profile.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import app.dispatch.GiftLoader;
import app.dispatch.ResponseHandler;
import app.dispatch.AccountRepository;
import app.dispatch.GiftListener;

import app.passport.callback.ResponseCallback;

import app.support2.ImageProcessor;

import app.lang.LangSettingsLoader;

import providers.MultiPurposeHandler;

import push.PushStatusManager;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.model.setting.PushStatus;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class AppSettingsFragment extends MujiBaseFragment implements CompoundButton.OnCheckedChangeListener {

	private SwitchCompat remindNotificationSwitch;
	private SwitchCompat campaignNotificationSwitch;
	private ConstraintLayout restoreAccount;
	private ConstraintLayout langSetting;
	private ConstraintLayout deleteAccount;
	private PushStatus mPushStatus;
	private PushStatusManager mPushStatusManager;
	/**
	 * View id of the switch changed last, which revertSwitch uses to pick the switch to flip;
	 * until the first change it is 0, which matches no case.
	 */
	private int checkedSwitch;
	/**
	 * Stays true while the loaded status is being applied. setChecked fires onCheckedChanged, and
	 * this flag keeps that from sending a registration. markNotFirst clears it.
	 */
	private boolean isFirst;
	/**
	 * When true, switch changes update mPushStatus but send nothing; set through setApiError and
	 * cleared in onCreateView.
	 */
	private boolean isApiError;
	private Intent intent;
	/**
	 * Built lazily by getPinpointManager, first from onCreate; onDestroy reads it directly, so it
	 * relies on onCreate having run.
	 */
	private PinpointManager pinpointManager;
	/**
	 * Account and gift list that addCustomEndpointAttribute passes to the endpoint profile; filled
	 * through setPinpointAccount and setGiftList.
	 */
	private Account mPinpointAccount;
	private List<Gift> mGiftList;
	private AccountRepository pinpointAccountManager;
	private GiftLoader pinpointGiftCouponManager;

	public AppSettingsFragment() {
	}

	public static PushStatus getPushStatus(AppSettingsFragment fragment) {
		return fragment.mPushStatus;
	}

	public static PushStatusManager getPushStatusManager(AppSettingsFragment fragment) {
		return fragment.mPushStatusManager;
	}

	public static AccountRepository getPinpointAccountManager(AppSettingsFragment fragment) {
		return fragment.pinpointAccountManager;
	}

	public static GiftLoader getPinpointGiftCouponManager(AppSettingsFragment fragment) {
		return fragment.pinpointGiftCouponManager;
	}

	public static PinpointManager getPinpointManagerField(AppSettingsFragment fragment) {
		return fragment.pinpointManager;
	}

	public static void setApiError(AppSettingsFragment fragment, boolean isApiError) {
		fragment.isApiError = isApiError;
	}

	public static void markNotFirst(AppSettingsFragment fragment) {
		fragment.isFirst = false;
	}

	public static void setGiftList(AppSettingsFragment fragment, ArrayList giftList) {
		fragment.mGiftList = giftList;
	}

	public static void setPinpointAccount(AppSettingsFragment fragment, Account account) {
		fragment.mPinpointAccount = account;
	}

	public static void setPushStatus(AppSettingsFragment fragment, PushStatus pushStatus) {
		fragment.mPushStatus = pushStatus;
	}

	public static void invokeAddCustomEndpointAttribute(AppSettingsFragment fragment) {
		fragment.addCustomEndpointAttribute();
	}

	public static void invokeRevertSwitch(AppSettingsFragment fragment) {
		fragment.revertSwitch();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		int id = compoundButton.getId();
		// A change before any status is loaded starts from both flags on, so the other flag is
		// reported as on.
		if (mPushStatus == null) {
			mPushStatus = initPushStatus();
		}
		switch (id) {
			case R.id.app_settings_campaign_notifications_switch:
				AppUtils.logCaller();
				checkedSwitch = R.id.app_settings_campaign_notifications_switch;
				mPushStatus.setCampaignNotification(b);
				if (!isFirst && !isApiError){
					// The whole status, with both flags, is registered, not only the changed one.
					mPushStatusManager.registerPushStatus(registPushStatusHandler, mPushStatus);
				}
				break;
			case R.id.app_settings_remind_notification_switch:
				AppUtils.logCaller();
				checkedSwitch = R.id.app_settings_remind_notification_switch;
				mPushStatus.setRemindNotification(b);
				if (!isFirst && !isApiError){
					mPushStatusManager.registerPushStatus(registPushStatusHandler, mPushStatus);
				}
				break;
		}
	}

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intent = new Intent();
		// Sets UN_SET up front, so leaving without a later setResult hands the host that result.
		getActivity().setResult(MainActivity.FollowResult.UN_SET.getResult(), intent );

		mPushStatusManager = new PushStatusManager(getContext());

		pinpointGiftCouponManager = new GiftLoader(getContext());
		// giftCouponManagerListener is a field initializer, which runs at construction, so it is
		// non-null here.
		pinpointGiftCouponManager.listener = this.giftCouponManagerListener;

		pinpointAccountManager = new AccountRepository(getContext());

		// Started in onCreate, before onCreateView, so the switches are still null when this
		// thread begins.
		Thread thread = new Thread(new DeferredAction(0, this));
        thread.start();

		// The first call builds and caches the Pinpoint manager; the session client is locked
		// while these calls run.
		SessionClient sessionClient = getPinpointManager(getContext()).b;
		synchronized (sessionClient) {
			sessionClient.b();
			sessionClient.a();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_app_settings, container, false);

		remindNotificationSwitch = view.findViewById(R.id.app_settings_remind_notification_switch);
		campaignNotificationSwitch = view.findViewById(R.id.app_settings_campaign_notifications_switch);
		restoreAccount = view.findViewById(R.id.app_settings_restore_account);
		langSetting = view.findViewById(R.id.app_settings_language);
		deleteAccount = view.findViewById(R.id.app_settings_account_deletion);

		// Reset on each view creation, so a recreated view again applies the loaded status without
		// sending it.
		isFirst = true;
		isApiError = false;

		// btn_back belongs to the host activity, not this fragment's view.
		getActivity().findViewById(R.id.btn_back).setOnClickListener(new NavigationClickListener(this, 0));
		getActivity().findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Uses the cached manager directly, not getPinpointManager, so no new manager is built
		// during teardown.
		SessionClient sessionClient = pinpointManager.b;
		synchronized (sessionClient) {
			sessionClient.b();
		}
	}

	@Override
	public void onMainTabChanged() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		remindNotificationSwitch.setOnCheckedChangeListener(this);
		campaignNotificationSwitch.setOnCheckedChangeListener(this);
		restoreAccount.setOnClickListener(new NavigationClickListener(this, 1));
		langSetting.setOnClickListener(new NavigationClickListener(this, 2));
		deleteAccount.setOnClickListener(new NavigationClickListener(this, 3));

		// Requested after both listeners are attached; the reply goes to getPushStatusHandler.
		mPushStatusManager.getPushStatus(getPushStatusHandler);
	}
	
	/**
	 * With no status loaded, both switches show on. setChecked fires onCheckedChanged only when
	 * the state actually changes, so a switch already in that state triggers nothing.
	 */
	public void setSwitch() {
		if(mPushStatus == null) {
			mPushStatus = initPushStatus();
		}
		remindNotificationSwitch.setChecked(mPushStatus.isRemindNotification());
		campaignNotificationSwitch.setChecked(mPushStatus.isCampaignNotification());
	}

	@Override
	public void updateActionBar() {
		clearHeaderItems();
		setMainTitle(getString(R.string.menu_title_app_settings), getString(R.string.heading_app_settings));
		setButtonBack();
	}

	/**
	 * Flips the last changed switch back. That setChecked call fires onCheckedChanged again, which
	 * rewrites mPushStatus and, once isFirst and isApiError are both false, sends another
	 * registration.
	 */
	private void revertSwitch(){
		switch (checkedSwitch){
			case R.id.app_settings_remind_notification_switch:
				if (remindNotificationSwitch.isChecked()){
					remindNotificationSwitch.setChecked(false);
				}else {
					remindNotificationSwitch.setChecked(true);
				}
				break;
			case R.id.app_settings_campaign_notifications_switch:
				if (campaignNotificationSwitch.isChecked()){
					campaignNotificationSwitch.setChecked(false);
				}else {
					campaignNotificationSwitch.setChecked(true);
				}
				break;
		}
	}

	/**
	 * Fallback when nothing has been loaded: both notifications on.
	 */
	private PushStatus initPushStatus() {
		PushStatus pushStatus = new PushStatus();
		pushStatus.setRemindNotification(true);
		pushStatus.setCampaignNotification(true);
		return pushStatus;
	}
	
	/**
	 * These are field initializers, so the handlers exist before onCreate; the ids 4, 0 and 1,
	 * with 2 and 3 used elsewhere in this class, distinguish the SettingsCallback uses.
	 */
	ResponseHandler getPushStatusHandler = new SettingsCallback(this, 4);
	ResponseHandler registPushStatusHandler = new SettingsCallback(this, 0);
	ResponseHandler getAccountResponseHandler = new SettingsCallback(this, 1);

	/**
	 * Builds the manager once and caches it, so later calls return the cached one;
	 * LangSettingsLoader's before and after hooks wrap the PinpointManager constructor.
	 */
	private PinpointManager getPinpointManager(Context context) {
		if (pinpointManager == null) {
			AWSConfiguration awsConfiguration = new AWSConfiguration(context);
			AWSMobileClient.getInstance().initialize(context, awsConfiguration, new MultiPurposeHandler(10));
			PinpointConfiguration pinpointConfig = new PinpointConfiguration(context, AWSMobileClient.getInstance(), awsConfiguration);
			pinpointConfig.g = new ImageProcessor(getContext(), 4);
			LangSettingsLoader.beforePinpointInit(getContext());
			pinpointManager = new PinpointManager(pinpointConfig);
			LangSettingsLoader.afterPinpointInit(getContext());
			// Without a Firebase configuration (FirebaseApp not initialised) there is no token.
			if (!FirebaseApp.getApps(context).isEmpty()) {
				// FirebaseMessaging.getInstance throws without a default FirebaseApp; the token
				// arrives asynchronously at SettingsCallback id 3.
				FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new SettingsCallback(this, 3));
			}
		}
		return pinpointManager;
	}
	private void addCustomEndpointAttribute() {
		// mPushStatus must be non-null here; when the manager doesn't exist yet, nothing is sent.
		if(pinpointManager != null) {
			new ResponseCallback(7, false).updateEndpointProfile(getContext(), pinpointManager, mPinpointAccount, mGiftList, mPushStatus.isRemindNotification(), mPushStatus.isCampaignNotification());
		}else {
			getContext().getString(R.string.error_code_pinpoint_manager_null);
			AppUtils.logCaller();
		}
	}

	/**
	 * Declared below onCreate but still initialized at construction, before onCreate hands it to
	 * the gift loader.
	 */
	GiftListener giftCouponManagerListener = new SettingsCallback(this, 2);
}

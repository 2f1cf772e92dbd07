/*
 * Shows the shop tab as a one-page ViewPager and restores the last selected page from default
 * SharedPreferences, writing it back in onStop. When opened with a "target" argument it hides the
 * main overlay and, if the target splits into three dash-separated parts, requests the news
 * article whose id is the third part. After the view is created it fires an event whose name
 * depends on whether the account has a birthday, using the cached account or asking for one
 * through the AccountCallback methods. Child pages share two per-key flag maps with it: one saying
 * whether the parent paused since the child last resumed, and one saying whether the child must
 * reload.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import listeners.CartListener;
import app.support2.AnalyticsTracker;

import U1.CameraIdleListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager.widget.ViewPager;

import e2.EventTrigger;

import providers.MultiPurposeHandler;

import app.dispatch.DefaultRequest;
import app.dispatch.AccountRepository;

import app.support.CommonUtils;
import G1.ServiceLocator;

import app.passport.callback.ResponseCallback;

import dispatch.AccountCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.adapter.myshop.MyShopPagerAdapter;

public class MyShopTabFragment extends MujiBaseFragment implements CartListener, AccountCallback {

	private ViewPager viewPager;
	private AccountRepository mAccountManager;
	/**
	 * Index of the pager page to show. onViewCreated reads it from default SharedPreferences under
	 * "currentMyShopTab", and onStop writes it back as a string. Nothing else here assigns it.
	 */
	private int currentTab;
	/**
	 * Holds the request object created by showSchemeNews for the linked article; each call
	 * replaces it.
	 */
	private DefaultRequest mFromMujiNewsDetailManager;

	/**
	 * 戻るイベントを制御するためのマップ
	 */
	private Map<String ,Boolean > mParentFromOnPauseMap = new HashMap<>();

	/**
	 * タブごとにデータリフレッシュを制御するためのマップ
	 */
	private Map<String ,Boolean > mTabRefreshMap = new HashMap<>();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container
			, final Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_myshop_tab, container, false);

		mAccountManager = new AccountRepository(getActivity());

		viewPager = v.findViewById(R.id.view_pager);

		return v;
	}

	/**
	 * タブのページャーを設定し、引数で指定された記事があれば表示する
	 */
	@Override
	public void onViewCreated(final  View view , final  Bundle savedInstanceState){
		super.onViewCreated(view , savedInstanceState);

		final FragmentManager fragmentManager = getChildFragmentManager();
		final Context context = getContext();

		final MyShopPagerAdapter adapter = new MyShopPagerAdapter(fragmentManager,
				1 ,0);

		//pager実装からはこのタイトルリストをセットするのみで管理できる実装。
		final CharSequence[] titles = {
				context.getString(R.string.myshop_tab_title)
		};

		adapter.titles = titles;

		viewPager.setAdapter( adapter);

		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		// A missing or empty preference gives page 0. Otherwise the stored text is parsed, so "0"
		// gives 0, and text that is not a number makes parseInt throw NumberFormatException.
		final String strCurrentTab = sharedPref.getString("currentMyShopTab", "");
		currentTab = strCurrentTab.isEmpty() ? 0 : Integer.parseInt(strCurrentTab.equals("") ?
				"" : strCurrentTab);
		// false turns off the smooth-scroll animation, so the restored page appears at once.
		viewPager.setCurrentItem(currentTab, false);

		if (getArguments() != null) {
			final Bundle data = getArguments();
			final HashMap<String, Object> argsMap = new HashMap<>();
			data.setClassLoader(MyShopTabFragment.class.getClassLoader());
			// Arguments without "target" throw at this point. A fragment with no arguments at all
			// skips the whole block.
			if (!data.containsKey("target")) {
				throw new IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue");
			}
			argsMap.put("target", data.getString("target"));
			final String target = (String) argsMap.get("target");
			ShopFragmentHelper.logDebug("[MyShopTabFragment]Push target for fromMUJI:" + target);
			if (!TextUtils.isEmpty(target)) {
				((MainActivity)getActivity()).setOverlayVisible(false);
				// Removing the key means a later onViewCreated on the same fragment, for example
				// after its view is rebuilt, finds no target and does not request the same article
				// again.
				getArguments().remove("target");
				showSchemeNews(target);
			}
		}

		// 誕生日の登録有無に応じたイベントをトリガーする
		final Account account = mAccountManager.fetchAccount();
		if (account != null) {
			triggerBirthdayEvent(account);
		} else {
			// A push tapped while the app was closed opens this page before the main screen has
			// asked for the account (it does on resume), so none is cached yet: ask for it here.
			requestAccount(this, this);
		}
	}

	@Override
	public void onAccount(final JSONObject account) {
		// Account JSON delivered after requestAccount is wrapped and passed through the same
		// birthday trigger as a cached account.
		triggerBirthdayEvent(new Account(account));
	}

	@Override
	public void onError() {
		AppUtils.logCaller();
	}

	/**
	 * Uses the unset-birthday event name when the birthday is null or empty and the set-birthday
	 * name otherwise. It then fires that name through the sink of the EventTrigger held by the
	 * component that the ServiceLocator registers under CameraIdleListener.
	 */
	private void triggerBirthdayEvent(final Account account) {
		String eventTriggerName = "view_from_muji_set_birthday";
		if (TextUtils.isEmpty(account.getBirthday())){
			eventTriggerName = "view_from_muji_unset_birthday";
		}
		final ServiceLocator serviceLocator = ServiceLocator.getInstance();
		serviceLocator.checkNotDeleted();
		final EventTrigger trigger = ((CameraIdleListener) serviceLocator.components.get(CameraIdleListener.class)).trigger;
		"Programmatically trigger: ".concat(eventTriggerName);
		CommonUtils.logInfo();
		trigger.owner.sink.onEventTrigger(eventTriggerName);
		AppUtils.logCaller();

	}

	/**
	 * ハンバーガーメニューとタイトルを表示
	 */
	@Override
	public void updateActionBar() {
		clearHeaderItems();
		setHamburgerMenu();
		setMainTitle(getString(R.string.navi_myshop),getString(R.string.destination_label));
	}

	@Override
	public void onMainTabChanged(){
	}

	/**
	 * 未登録のキーはfalseを返す
	 */
	public boolean getParentFromOnPause(final String key) {
		// A key that is present but mapped to null also returns false, so callers never unbox a
		// null.
		if (mParentFromOnPauseMap.containsKey(key) && mParentFromOnPauseMap.get(key) != null ) {
			return mParentFromOnPauseMap.get(key);
		}
		else {
			return false;
		}

	}

	public void setParentFromOnPause(final String key , final boolean flg){
		mParentFromOnPauseMap.put(key, flg);
	}

	/**
	 * 登録済みの全フラグメントの状態をまとめて設定する
	 */
	public void setParentFromOnPauseAll(final boolean flg){
		// Only keys already present change. Putting to an existing HashMap key during entrySet
		// iteration is not a structural change, so no ConcurrentModificationException is thrown
		// and no key is added.
		for (Map.Entry<String ,Boolean > entry : mParentFromOnPauseMap.entrySet()) {
			mParentFromOnPauseMap.put(entry.getKey(),flg);
		}
	}

	/**
	 * 未登録のキーはtrue（データリロードあり）を返す
	 */
	public boolean getTabRefresh(final String key) {
		// A key mapped to null counts as unregistered and also yields true.
		if (mTabRefreshMap.containsKey(key) && mTabRefreshMap.get(key) != null ) {
			return mTabRefreshMap.get(key);
		}
		else {
			return true;
		}

	}
	/**
	 * Children set their key to false after they reload and to true when their view is destroyed.
	 * getTabRefresh reads the value on their next resume.
	 */
	public void setTabRefresh(final String key , final boolean flg){
		mTabRefreshMap.put(key, flg);
	}
	/**
	 * Like setParentFromOnPauseAll, this overwrites existing keys and adds none.
	 */
	public void setTabRefreshAll(final boolean flg){
		for (Map.Entry<String ,Boolean > entry : mTabRefreshMap.entrySet()) {
			mTabRefreshMap.put(entry.getKey(),flg);
		}
	}

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		// With empty extras, view models created through the default factory get no arguments or
		// saved-state sources from this fragment.
		return CreationExtras.Empty.INSTANCE;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is added in onCreate and removed in onDestroy, so the static
		// application-wide list does not keep this fragment after it is destroyed.
		MujiApplication.cartListeners.add(this);
	}

	@Override
	public void onDestroy() {
		MujiApplication.cartListeners.remove(this);
		super.onDestroy();
	}

	@Override
	public void notifyHasCart(final boolean hasCart) {
		// hasCart is not read; updateCartBadge runs whatever the value is.
		updateCartBadge();
	}

	@Override
	public void onResume() {
		// Reports the page view to analytics before super.onResume, using a page name from string
		// resources and empty context data.
		AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(2131821423), new ContextData());
		super.onResume();

	}

	@Override
	public void onPause(){

		super.onPause();
		// Marking every registered child key as paused makes each child's next onResume see
		// getParentFromOnPause as true, which is one of the conditions under which it reloads its
		// list.
		setParentFromOnPauseAll(true);
		((MainActivity)getActivity()).setAllFlags(false);
	}

	@Override
	public void onStop() {
		AppUtils.logCaller();
		final Context context = getActivity().getApplicationContext();

		final String strCurrentTab = String.valueOf(currentTab);
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor prefEdit = sharedPref.edit();

		prefEdit.putString("currentMyShopTab", strCurrentTab);
		// commit writes synchronously, so the tab index is stored before the fragment finishes
		// stopping.
		prefEdit.commit();

		super.onStop();
	}

	private void showSchemeNews(final String target) {
		ShopFragmentHelper.logDebug("[MyShopTabFragment]showSchemeNews target:" + target);
		// The target must split on "-" into exactly three parts, and the third part is the article
		// id. For example "a-b-123" gives id "123", while "a-b", or "a-b-" (split drops the
		// trailing empty part), stops here.
		final String[] strTmp = target.split("-");
		if (strTmp.length != 3) {
			ShopFragmentHelper.logDebug("[MyShopTabFragment]showSchemeNews cancel.");
			return;
		}

		final Context context = getContext();
		mFromMujiNewsDetailManager = new DefaultRequest(context);

		final String targetId = strTmp[2];
		final io.grpc.okhttp.internal.MultiPurposeCallback handler =
				new io.grpc.okhttp.internal.MultiPurposeCallback(22, this);

		if (!TextUtils.isEmpty(targetId)){
			// The URL joins the base URL and API path resources. The article id goes as "newsid"
			// into the common parameters from MultiPurposeHandler.buildParams.
			final String url = CommonUtils.joinPath(context.getString(R.string.muji_reference_base_url), context.getString(R.string.get_muji_news_api_path));
			final ResponseCallback activityResponseHandler =
					new ResponseCallback(24, this);
			final ResponseCallback params = MultiPurposeHandler.buildParams(context);
			//記事IDをキーに、記事情報APIをコール
			params.putEntry("newsid", targetId);
			ShopFragmentHelper.logDebug("[FromMujiNewsDetailManager] params:" +  params.toString());
			mFromMujiNewsDetailManager.sendRequest(url, activityResponseHandler, params, false);
		}

	}

}

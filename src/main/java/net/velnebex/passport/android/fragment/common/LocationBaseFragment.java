/*
 * Gets a device location for subclasses and hands it to them through the two abstract
 * onLocationChangedCall callbacks. onResume calls startLocation, which checks or requests
 * permission and then calls connect. connect arms a timeout timer, then either reads the last fix
 * from StandInLocationClient when that client is needed, or builds a GoogleApiClient whose
 * onConnected reads the last fix and, unless mConnectType is ONLY_CACHE, requests updates. Each
 * last fix read is saved to default SharedPreferences under cacheLatitude and cacheLongitude, and
 * onLocationChangedToDefault replays that cache, or the Tokyo strings, when connecting fails or
 * permission is refused. onPause disconnects and cancels the timer.
 */
package net.velnebex.passport.android.fragment.common;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.StandInLocationClient;

import app.dialog.AlertDialogListener;

import androidx.core.content.ContextCompat;

import java.util.Timer;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import task.TimeOutTask;

/***************************************************************************
 * 位置情報取得用のFragment.
 * 
 * 【実装上の注意点】
 * 取得した位置情報を使わない場合には、ロケーション更新を止める必要がある。
 * onPause や Fragmentの入れ替え・削除時に disconnect メソッドを必ず呼び出すこと
 ***************************************************************************/
public abstract class LocationBaseFragment extends MujiBaseFragment implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, AlertDialogListener {

	/*
	 * 位置情報の取得方法を表す enum
	 */
	public static enum ConnectType {
		ALWAYS, // 常に取得
		/**
		 * Within this class only ONLY_CACHE and NONE change behaviour, so ONCE takes the same path
		 * as ALWAYS.
		 */
		ONCE,
		ONLY_CACHE, // キャッシュの利用のみ
		NONE
		//　位置情報を使わない
	}

	private static final int REQUEST_CODE_LOCATION_CONFIRM = 1;

	// 位置情報の取得タイムアウト時間
	private static int TIMEOUT = 20000;
	/**
	 * True until showPermissionDialog first runs, so the permission check in startLocation happens
	 * on the first resume only.
	 */
	private boolean isFirstView = true;
	/**
	 * Set once a runtime permission request has been issued and never cleared in this class.
	 */
	private boolean isCheckPermission = false;
	/**
	 * Becomes true when both permissions are already granted, when FINE is granted in the result,
	 * or on a positive dialog click; startLocation connects only while it is true.
	 */
	private boolean mIsLocationAllow = false;
	private static final int REQUEST_CODE_PERMISSION_LOCATION = 100;

	/**
	 * Every call in this class passes cached as true: the last known fix read on connect and the
	 * saved or default location.
	 */
	public abstract void onLocationChangedCall(Location location, boolean cached);

	/**
	 * Called with no location when permission has been requested and is not allowed.
	 */
	public abstract void onLocationChangedCall();

	/**
	 * Built lazily in connect and nulled by disconnect or onConnectionSuspended, so a later
	 * connect builds a new client.
	 */
	private GoogleApiClient mGoogleApiClient;
	private ConnectType mConnectType = ConnectType.ALWAYS;
	/**
	 * Replaced on every connect and cancelled in onPause.
	 */
	private Timer mTimeOutTimer;

	/**
	 * Bound to the looper of the thread that constructs the fragment; reachable from outside only
	 * through getHandler.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Looked up from the activity in onResume and cleared in onDestroyView, so every use checks
	 * for null.
	 */
	private ProgressBar mLoadingMap;

	/**
	 * When false, the last known fix is still saved to preferences but is not passed to
	 * onLocationChangedCall.
	 */
	private boolean mUseCache = true;

	/** タイムアウト時にダイアログを表示するか */
	private boolean mShowTimeoutDialog = false;

	/** GooglePlayServiceの有効状態 */
	private int googlePlayServicesStatus = 0;

	/**
	 * While true, startLocation skips the refused-permission early return and asks for permission
	 * again if it is missing; reset to false after that request or after connecting.
	 */
	public boolean isNextPageOpen = false;

	/** 位置情報の取得が変化した 場合のコールバッククラス */
	private LocationListener mLocationListener = new LocationUpdateListener(
			this);

	/** The stand-in fused client used where Play services are missing, and its update callback. */
	private FusedLocationProviderClient mStandInClient;
	/**
	 * Forwards the most recent location of each StandInLocationClient batch to the same listener
	 * the GoogleApiClient path uses, so both paths end in one handler.
	 */
	private final LocationCallback mStandInCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult result) {
			mLocationListener.onLocationChanged(result.getLastLocation());
		}
	};

	/**
	 * The timeout is armed before any connection attempt, so a connection that never answers still
	 * ends in TimeOutTask after TIMEOUT ms, 20000 ms or 20 s.
	 */
	private void connect() {
		// タイムアウト用タイマーを開始
		if (mTimeOutTimer != null) {
			// Cancelling the previous timer leaves only one pending timeout when connect is called
			// again.
			mTimeOutTimer.cancel();
		}
		mTimeOutTimer = new Timer();
		mTimeOutTimer.schedule(new TimeOutTask(1, this), TIMEOUT);

		// 位置情報の取得開始
		AppUtils.logCaller();
		// Without Play services the stand-in client plays the part of onConnected.
		if (StandInLocationClient.isNeeded(getActivity())) {
			mStandInClient = StandInLocationClient.clientFor(getActivity());
			// The location is read straight from the returned task; a null location goes to
			// onConnectionFailed(null), which replays the saved or default location.
			Location last = mStandInClient.getLastLocation().getResult();
			if (last == null) {
				onConnectionFailed(null);
				return;
			}
			// Same keys as onConnected, so onLocationChangedToDefault and
			// MapBaseFragment.onMapReady later read this newest fix.
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putString("cacheLatitude", String.valueOf(last.getLatitude()))
					.putString("cacheLongitude", String.valueOf(last.getLongitude())).commit();
			if (mUseCache) {
				onLocationChangedCall(last, true);
			}
			// Unlike onConnected, ONLY_CACHE here only skips requesting updates and does not
			// disconnect; updates use a 5000 ms interval without the fastest interval or 100 m
			// displacement set there.
			if (mConnectType != ConnectType.ONLY_CACHE) {
				mStandInClient.requestLocationUpdates(LocationRequest.create()
						.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000),
						mStandInCallback, Looper.getMainLooper());
			}
			// Returning keeps the GoogleApiClient from also being built when StandInLocationClient
			// is used.
			return;
		}
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(
					getActivity().getApplicationContext())
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
		// Connecting is asynchronous; the outcome arrives later through onConnected or
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}

	/*
	 * mGoogleApiClient の　disconnet()処理
	 */
	private void disconnect() {
		AppUtils.logCaller();
		// Both references are null-checked and then cleared, so a second call, as from ONLY_CACHE
		// followed by onPause, does nothing.
		if (mStandInClient != null) {
			// Removing the callback stops updates from reaching mLocationListener after the
			// fragment pauses.
			mStandInClient.removeLocationUpdates(mStandInCallback);
			mStandInClient = null;
		}
		// The client is disconnected and released whether it is connected or still connecting.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
			mGoogleApiClient = null;
		}
	}

	/**
	 * These static accessors give code outside the class access to private state, to disconnect
	 * and to the default-location fallback.
	 */
	public static ConnectType getConnectType(LocationBaseFragment instance) {
		return instance.mConnectType;
	}

	public static Handler getHandler(LocationBaseFragment instance) {
		return instance.mHandler;
	}

	public static ProgressBar getLoadingMap(LocationBaseFragment instance) {
		return instance.mLoadingMap;
	}

	public static boolean getShowTimeoutDialog(LocationBaseFragment instance) {
		return instance.mShowTimeoutDialog;
	}

	public static Timer getTimeOutTimer(LocationBaseFragment instance) {
		return instance.mTimeOutTimer;
	}

	public static void disconnectFragment(LocationBaseFragment instance) {
		instance.disconnect();
	}

	public static void applyDefaultLocation(LocationBaseFragment instance) {
		instance.onLocationChangedToDefault();
	}

	/**
	 * GPSによる位置情報取得が有効か判定
	 */
	public static Boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Either the GPS or the network provider being enabled is enough for true.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fallback used on connection failure, a negative dialog click or a refused FINE permission.
	 */
	private void onLocationChangedToDefault() {
		// Returns silently when detached, since preferences and string resources need a Context.
		if (getActivity() == null) {
			return;
		}
		Context context = getActivity();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads the fix last saved by connect or onConnected; with none saved yet, the Tokyo
		// coordinate strings from resources are parsed instead.
		String savedLatitude = pref.getString("cacheLatitude",
				context.getString(R.string.latitude_tokyo));
		String savedLongitude = pref.getString("cacheLongitude",
				context.getString(R.string.longitude_tokyo));

		Location location = new Location("cash");
		location.setLatitude(Double.parseDouble(savedLatitude));
		location.setLongitude(Double.parseDouble(savedLongitude));
		onLocationChangedCall(location, true);
		// Hidden because a location, even the default one, has now been delivered.
		if (mLoadingMap != null) {
			mLoadingMap.setVisibility(View.GONE);
		}
	}

	/**
	 * 位置情報取得パーミッション確認
	 */
	private void showPermissionDialog() {
		// Cleared first, so later resumes depend on isCheckPermission and isNextPageOpen instead.
		isFirstView = false;
		// 許可済みか確認
		if (ContextCompat.checkSelfPermission(getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(getContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Both FINE and COARSE must already be granted to skip the request.
			mIsLocationAllow = true;
		} else {
			isCheckPermission = true;
			// 許可してないのでリクエスト
			requestPermissions(
					new String[] {
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION },
					REQUEST_CODE_PERMISSION_LOCATION);
		}
	}

	/**
	 * 位置情報取得
	 */
	private void startLocation() {
		// Example: on the first resume with no permission, the request is sent, isCheckPermission
		// becomes true and, with isNextPageOpen false, the method returns below through
		// onLocationChangedCall(); with permission already granted it falls through to connect.
		if (isFirstView) {
			showPermissionDialog();
		}
		// Once a permission request has been issued and location is not allowed, every resume with
		// isNextPageOpen false ends here with the no-argument callback. Connecting is then left to
		// onRequestPermissionsResult.
		if (!isNextPageOpen && isCheckPermission && !mIsLocationAllow) {
			onLocationChangedCall();
			// 位置情報取得不許可の場合
			if (mLoadingMap != null) {
				mLoadingMap.setVisibility(View.GONE);
			}
			return;
		}

		// With permission still missing, the request is issued again and the flag reset, so the
		// next resume returns early again.
		if (isNextPageOpen) {
			if (!mIsLocationAllow) {
				showPermissionDialog();
				isNextPageOpen = false;
			}
		}

		// Resetting the flag after connecting lets a later resume take the normal path.
		if (mIsLocationAllow) {
			connect();
			isNextPageOpen = false;
		}
	}
	
	/**
	 * Supplies empty creation extras rather than the default ones.
	 */
	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	/**
	 * Cached once in onCreate, so a change in Play services availability is seen only when the
	 * fragment is created again.
	 */
	public int getGooglePlayServicesStatus() {

		return googlePlayServicesStatus;
	}

	/**
	 * Hides the progress bar before showing the error dialog, and does nothing when detached.
	 */
	public void locationErrorDialog() {
		if (getActivity() == null) {
			return;
		}
		if (mLoadingMap != null) {
			mLoadingMap.setVisibility(View.GONE);
		}
		AlertDialogFragment
				.newInstance(getString(R.string.error_collect_location_info))
				.show(getFragmentManager());
	}

	@Override
	public void onConnected(Bundle bundle) {
		// コンテキストの確認
		if (getActivity() == null) {
			return;
		}

		// パーミッションの確認
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// 前回の位置情報をキャッシュから取得
		final FusedLocationProviderApi fusedApi = LocationServices.FusedLocationApi;
		// The fused provider returns null when it knows no fix; then nothing is cached or
		// delivered here and only updates can produce a location.
		Location mCurrentLocation = fusedApi.getLastLocation(mGoogleApiClient);
		if (mCurrentLocation != null) {
			// キャッシュの保存
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("cacheLatitude",
					String.valueOf(mCurrentLocation.getLatitude()));
			editor.putString("cacheLongitude",
					String.valueOf(mCurrentLocation.getLongitude()));
			// commit writes synchronously, so the cache is stored before the callback below runs.
			editor.commit();

			if (mUseCache) {
				onLocationChangedCall(mCurrentLocation, true);
			}
		}

		// ONLY_CACHE ends after the single cached read by releasing the client.
		if (mConnectType == ConnectType.ONLY_CACHE) {
			disconnect();

		} else {
			// Example: with these settings an update arrives at most every 5000 ms, and only after
			// the device has moved at least 100 m.
			LocationRequest locationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setFastestInterval(5000)
					.setInterval(5000)
					.setSmallestDisplacement(100);

			// 位置情報取得開始
			fusedApi.requestLocationUpdates(mGoogleApiClient, locationRequest,
					mLocationListener);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Also called with null from connect when StandInLocationClient has no last location, so
		// the result argument is not read.
		onLocationChangedToDefault();
	}

	@Override
	public void onConnectionSuspended(int suspended) {
		// Dropping the reference makes the next connect build a new client.
		mGoogleApiClient = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		googlePlayServicesStatus = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(getContext());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The bar belongs to the activity's layout; clearing it stops this fragment holding the
		// view once its own view is gone.
		mLoadingMap = null;
	}

	@Override
	public void onNegativeClick(int request) {
		onLocationChangedToDefault();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops updates and the timer so neither fires while paused; onResume starts location
		// again.
		disconnect();
		if (mTimeOutTimer != null) {
			mTimeOutTimer.cancel();
		}
		if (mLoadingMap != null) {
			mLoadingMap.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPositiveClick(int request) {
		// A positive dialog answer connects directly, without the permission checks in
		// startLocation.
		mIsLocationAllow = true;
		connect();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
			// Only the FINE entry decides the outcome; COARSE matches no case. Example: {FINE,
			// COARSE} with {GRANTED, DENIED} connects, while {DENIED, GRANTED} falls back to the
			// default location.
			for (int index = 0; index < permissions.length; index++) {
				String permission = permissions[index];
				int result = grantResults[index];
				switch (permission) {
				case Manifest.permission.ACCESS_FINE_LOCATION:
					if (result == PackageManager.PERMISSION_GRANTED) {
						mIsLocationAllow = true;
						connect();
					} else {
						onLocationChangedToDefault();
					}
					break;
				}

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// If getActivity() is null, the NullPointerException is logged and mLoadingMap is left
			// unchanged.
			mLoadingMap = (ProgressBar) getActivity().findViewById(
					R.id.loadingProgressBar);
		} catch (NullPointerException e) {
			AppUtils.logException(e);
		}

		// 0 is ConnectionResult.SUCCESS; without Play services connect() uses the stand-in client. NONE skips location entirely and only hides the progress
		// bar.
		if ((getGooglePlayServicesStatus() == 0 || StandInLocationClient.isNeeded(getActivity()))
				&& mConnectType != ConnectType.NONE) {
			startLocation();
		} else {
			if (mLoadingMap != null) {
				mLoadingMap.setVisibility(View.GONE);
			}
		}
	}

	public void setShowTimeoutDialog(boolean mShowTimeoutDialog) {
		this.mShowTimeoutDialog = mShowTimeoutDialog;
	}

	/**
	 * Affects only the last known fix read on connect; the default-location fallback still passes
	 * cached as true.
	 */
	public void setUseCache(boolean mUseCache) {
		this.mUseCache = mUseCache;
	}
}

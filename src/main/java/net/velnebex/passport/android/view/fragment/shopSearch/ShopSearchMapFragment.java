/*
 * Shows nearby shops on a Google map with a bottom sheet that holds either a shop list or one
 * shop's detail. onCreate wires a LocationProvider back to this fragment, and onViewCreated sets
 * default coordinates and calls startLocation, which checks permissions and location services. It
 * then either asks for location fixes, which arrive in onLastLocationResult and onLocationResult,
 * or builds the map and searches at once. The map comes asynchronously through onMapReady and
 * setUpMap; shop results pass through putNearShopData, which adds distances, sorts, fills the list
 * and redraws markers keyed by a latitude-longitude string. The static methods at the end expose
 * private state to helper classes that hold the fragment.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.StandInLocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import app.shop.adapter.ActionClickListener;
import app.shop.adapter.ShopDetailClickListener;
import app.shop.adapter.NearShopListAdapter;
import app.util.MathStringUtils;
import app.support2.PeekStatus;
import app.dispatch.DispatchCallback;
import app.dispatch.ShopLoader;
import app.dialog.AlertDialogListener;
import app.dialog.ConfirmDialogListener;
import barcode.aztec.SortComparator;
import format.DateFormatter;
import location.LastLocationListener;
import location.LocationProvider;
import location.LocationResultListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import listener.BottomSheetStateListener;
import task.TaskSuccessListener;

/**
 * 店舗検索FragmentのMapView
 */
public class ShopSearchMapFragment extends MujiBaseFragment
        implements OnMapReadyCallback, LastLocationListener, LocationResultListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, AlertDialogListener, ConfirmDialogListener {

    /** 選択エリアのカメラポジション */
    private CameraPosition mViewCameraPosition;

    /** 選択エリアの中心座標 */
    private LatLng mViewCenterLatLng;

    /** 最大のピーク高さ */
    private int mPeekHeightMax;

    /** 最小のピーク高さ */
    private int mPeekHeightMin;

    /** 最小のピーク高さ （店舗リスト）*/
    private int mPeekHeightShopListMin;

    /** 最小のピーク高さ （店舗詳細）*/
    private int mPeekHeightShopDetailMin;

    /** ボトムシートビヘイビア */
    private BottomSheetBehavior mBottomSheetBehavior;

    /** 周辺の店舗レコード */
    private RecyclerView mNearShopRecycler;

    /** 店舗詳細コンテンツ */
    private ConstraintLayout mNearShopDetailContents;

    /** 「このエリアを検索」ボタン */
    private AppCompatButton mSearchAroundButton;

    /** 周辺の店舗ラベル */
    private TextView mNearShopLabel;

    /** 閉じるボタン */
    private AppCompatImageView mCloseButton;

    /** Google Map */
    private GoogleMap mMap;

    /** 現在地緯度 */
    private double mLastLatitude;

    /** 現在地経度 */
    private double mLastLongitude;

    /** アクティブなマーカー */
    private Marker mActiveMarker;

    /** 初期値の緯度 */
    private double mDefaultLatitude;

    /** 初期値の経度 */
    private double mDefaultLongitude;

    /** 周辺店舗判定距離 */
    private final float REQUEST_VALUE_DIST_NEAR_BY_STORE = 10;

    /** 本店フラグ*/
    private final String REQUEST_VALUE_MAIN_SHOP_FLG = "0";

    /** 全件表示*/
    private final int REQUEST_VALUE_COUNT_ALL_RESULT = 0;

    /**  RecyclerViewアダプター */
    private NearShopListAdapter mAdapter;

    /** 周辺の店舗リスト */
    private List<Shop> mNearbyShopList = new ArrayList<>();

    /** 店舗詳細を閉じた後にCameraMoveEndしたか */
    private boolean isAfterCollapsed = false;

    /** カメラの移動（移動中）を行ったか */
    private boolean isCameraMoveStart = false;

    /** リストをタップして移動*/
    private boolean isListClickMove = false;

    /** 店舗一覧のBottomSheetを最小限にするフラグ*/
    private boolean isHiddenToMin = true;

    /** 店舗一覧BottomSheetのステータス */
    private Integer mShopListPeekStatus = PeekStatus.MIN.getStatus();

    /** 店舗詳細一覧BottomSheetのステータス */
    private Integer mShopDetailPeekStatus = PeekStatus.MAX.getStatus();

    /**  現在地を取得して最初にAPIを実行する場合はfalse */
    private boolean isFirstCallApi = false;

    /**
     * マーカーの位置をキーとしたマーカーオブジェクト
     */
    private Map<String, Marker> mMarkerMap = new HashMap<>();

    /**
     * マーカーの位置をキーとした店舗情報
     */
    private Map<String, Shop> mNearShopMap = new HashMap<>();

    /** ハンドラー */
    private final Handler mHandler = new Handler();

    /** マーカー選択時表示タイトル */
    private String showMarkerTitle;
    /**
     * Built in onCreate and kept for the fragment's life. Its client is read by startLocation and
     * onPause, and the provider itself is the callback given to requestLocationUpdates and
     * removeLocationUpdates.
     */
    private LocationProvider mLocationManager;


    /** API共通エラー */
    private static final int API_COMMON_FAILED = 1;

    /** 位置情報が取得できない時のエラー */
    private static final int LOCATION_FAILED = 2;

    /** 位置情報利用確認のリクエストコード */
    private static final int REQUEST_CODE_LOCATION_CONFIRM = 100;

    /** 位置情報パーミッション要求のリクエストコード */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 101;

    /**
     * Set to true when location use is granted, by the confirm dialog or by
     * onRequestPermissionsResult. onLocationResult consumes it once, so the first fix after a
     * grant reruns the shop search even though an earlier search already ran at the defaults.
     */
    private boolean isMyselfLocationPermit = false;

    /**
     * Root view inflated in onCreateView. setNearShopDetailView and setNearShopDetailSingleLine
     * look up the detail children through it, so both need onCreateView to have run first.
     */
    private View mView;

    /* (非 Javadoc)
     * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 位置情報の取得を行う LocationProviderオブジェクトを生成
        Context context = getContext();
        // The provider is set up by direct field assignment. Both listener fields point back at
        // this fragment, so fixes come back through onLastLocationResult and onLocationResult. The
        // captured context is reused later by startLocation for its second permission check.
        LocationProvider locationManager = new LocationProvider();

        locationManager.context = context;

        locationManager.lastLocationListener = this;
        locationManager.locationResultListener = this;
        // The client stored here is the FusedLocationProviderClient that startLocation uses for
        // the last location and for updates, and that onPause uses to stop updates.
        locationManager.client =
                StandInLocationClient
                        .clientFor(context);
        mLocationManager = locationManager;
    }

    /* (非 Javadoc)
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        mView = inflater.inflate(R.layout.fragment_shop_search_map, container, false);
        mNearShopRecycler = mView.findViewById(R.id.recycler_near_shop);
        mNearShopDetailContents = (ConstraintLayout) mView.findViewById(R.id.layout_near_shop_detail);
        mSearchAroundButton = (AppCompatButton) mView.findViewById(R.id.button_search_aronnd);
        mNearShopLabel = (TextView) mView.findViewById(R.id.label_near_shop);
        mCloseButton = (AppCompatImageView) mView.findViewById(R.id.image_close);

        // ボトムシートのビヘイビア生成
        mPeekHeightMax = getContext().getResources().getDimensionPixelSize(R.dimen.shop_search_map_view_bottom_sheet_height_max);
        // Peek heights are read in pixels from dimension resources. The list and the detail have
        // separate minimums, and mPeekHeightMax serves both.
        mPeekHeightShopListMin = getContext().getResources().getDimensionPixelSize(R.dimen.shop_search_map_view_bottom_sheet_height_min);
        mPeekHeightShopDetailMin = getContext().getResources().getDimensionPixelSize(R.dimen.shop_search_map_shop_detail_bottom_sheet_height_min);
        // The sheet opens on the shop list, so the active minimum starts at the list's minimum.
        // detailViewCloseAction resets it to the same value later.
        mPeekHeightMin = mPeekHeightShopListMin;

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior, so the layout must declare one on this view.
        mBottomSheetBehavior = BottomSheetBehavior.from(mView.findViewById(R.id.bottom_sheet_search_map));

        // The adapter starts with an empty list. initRecyclerView later swaps in the search
        // results and refreshes it.
        mAdapter = new ShopSearchMapItems(this,getContext(),new ArrayList<>());
        final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        final Drawable   divider =
                androidx.core.content.ContextCompat.getDrawable(
                        getContext()
                        , R.drawable.bg_categoryblock_divider_orange);
        // Stops view creation with an exception when the divider drawable can't be resolved,
        // before a null value reaches setDrawable.
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        decoration.setDrawable(divider);
        mNearShopRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mNearShopRecycler.addItemDecoration(decoration);

        // The number of rows changes with every search, so the RecyclerView is not told its size
        // is fixed.
        mNearShopRecycler.setHasFixedSize(false);
        mNearShopRecycler.setAdapter(mAdapter);

        // A view receives onKey callbacks only while it has focus. Making the root focusable in
        // touch mode and requesting focus lets the key listener set next see key events.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener(new ShopSearchMapKeyListener(this));

        //「閉じる」ボタンクリック

        mCloseButton.setOnClickListener(new ShopSearchMapClickListener(this,0));

        //ボトムシートの状態変化

        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetStateListener(this,1));

        return mView;
    }

    /** 選択されたマーカー
     */
    GoogleMap.InfoWindowAdapter infoWindowAdapter = new  ShopSearchMapInfoWindowAdapter(this);



    /**
     * InfoWindowクリック
     *
     * @param title
     * @param uRLString
     */
    public void onInfoWindowClick(String title,String uRLString) {
        // Opens WebViewActivity for a shop page. The URL is passed as both the first and the third
        // argument of createIntent, with the title between them.
        getContext().startActivity(WebViewActivity.createIntent(getContext(),
                 uRLString, title,  uRLString));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker's tag is the shop URL that setShopMarker stores, so the cast holds for
        // markers made there.
        onInfoWindowClick(marker.getTitle(),(String)marker.getTag());
    }

    /**
     * The two-argument variant has no effect. Only the single-argument callback below reacts to a
     * positive answer.
     */
    @Override
    public void onPositiveClick(int requestCode, int which) {}

    @Override
    public void onPositiveClick(int requestCode ) {
        // Only the location-confirm request code leads anywhere. A positive answer marks location
        // as permitted and restarts the permission and location flow.
        if (requestCode == REQUEST_CODE_LOCATION_CONFIRM) {
            isMyselfLocationPermit = true;
            startLocation();
        }
    }
    @Override
    public void onNegativeClick(int requestCode) {
        // Without location use, the map opens at the current coordinates, which are still the
        // defaults unless a fix already arrived, and the nearby search runs there.
        if (requestCode == REQUEST_CODE_LOCATION_CONFIRM) {
            // マップだけ表示
            setUpMapIfNeeded();

            // 周辺店舗APIの実行
            getNearbyStores(mLastLatitude, mLastLongitude);
        }
    }

    /**
     * 再描画
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /* (非 Javadoc)
     * @see androidx.fragment.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View v , Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The fallback position comes from string resources. Double.parseDouble throws
        // NumberFormatException if a resource isn't numeric. These exact values are compared later
        // in setNearShopDetailView to tell whether a real fix ever replaced them.
        mDefaultLatitude =Double.parseDouble(getContext().getString( R.string.default_latitude));
        mDefaultLongitude = Double.parseDouble( getContext().getString(R.string.default_longitude));

        // 緯度経度を初期値へ代入
        mLastLatitude = mDefaultLatitude;
        // The current position starts at the defaults, so the map and the search have coordinates
        // even when no fix ever arrives.
        mLastLongitude = mDefaultLongitude;

        // 「このエリアを検索」ボタン
        mSearchAroundButton.setOnClickListener(
                new ShopSearchMapClickListener(this,1));

        // 位置情報取得処理 完了後、マップ生成
        startLocation();
    }

    /**
     * 位置情報の継続的な取得を開始する。
     */
    private void startLocation() {

        // 位置情報利用の確認
        showFirstLocationConfirm();

        // ユーザーに位置情報利用が許可されていた場合
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED  && androidx.core.content.ContextCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION)  == PackageManager.PERMISSION_GRANTED  ) {
            // ロケーションが取得できるか確認
            if (isLocationEnabled(getContext())) {
                // Reached only when both permissions are granted and the GPS or network provider
                // is on. On a first run without permission, the request made just above answers
                // later through onRequestPermissionsResult, so this pass falls to the last branch
                // and opens the map at the default coordinates.
                LocationProvider locationManager = mLocationManager;
                Context context = locationManager.context;
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && androidx.core.content.ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Asks for high-accuracy updates about every 5000 ms, and accepts them as
                    // often as every 1000 ms when they come sooner.
                    LocationRequest request = new LocationRequest();
                    request.setInterval(5000L);
                    request.setFastestInterval(1000L);
                    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    FusedLocationProviderClient client = locationManager.client;
                    // 最後の位置情報を取得した後、継続的な位置情報の更新を要求する
                    client.getLastLocation().addOnSuccessListener(new TaskSuccessListener(6, locationManager));
                    // The last cached location is handed to the provider through
                    // TaskSuccessListener, and continuous updates go to the provider as the
                    // callback. A null Looper delivers callbacks on the calling thread's looper,
                    // here the main thread.
                    client.requestLocationUpdates(request, locationManager, null);
                }
            }else{
                // Location services are off. The map and the search still run at the current
                // coordinates, and then the location-failed dialog is shown with LOCATION_FAILED
                // as its key.
                setUpMapIfNeeded();
                getNearbyStores(mLastLatitude, mLastLongitude);

                // ロケーションが取得できない場合、マップだけ表示
                showDialog(
                        getString(R.string.error_location_failed),
                                getString(R.string.error_location_failed_body),
                                LOCATION_FAILED);
            }
        } else {
            // マップだけ表示
            setUpMapIfNeeded();
            // 周辺店舗API実行
            getNearbyStores(mLastLatitude, mLastLongitude);
        }
    }





    /**
     * 周辺店舗取得APIの実行
     *
     * @param latitude 現在地緯度
     * @param longitude 現在地経度
     */
    private void getNearbyStores(double latitude, double longitude) {
        // The loader gets the search point and the radius REQUEST_VALUE_DIST_NEAR_BY_STORE, which
        // is 10. Its result is delivered through the DispatchCallback built with this fragment, so
        // the list is filled later and not within this call.
        ShopLoader shopLoader =  new ShopLoader(getContext());
        shopLoader.putLocationParams(latitude, longitude, REQUEST_VALUE_DIST_NEAR_BY_STORE);
        shopLoader.callback= new DispatchCallback(this, 11,shopLoader);
        AppUtils.logCaller();
        shopLoader.load();
        //地図の点マークへのカメラ移動
        if (isFirstCallApi) {
            // isFirstCallApi is false only before the first search, so the first call, made during
            // startup while mMap may still be null, doesn't move the camera. Later calls, such as
            // a search after a grant, animate to the search point at zoom 13.
            int moveZoom = 13;
            // 地図を移動して、検索地点を中央にする
            moveCameraPosition(latitude, longitude, moveZoom);
        }

        // true：2回目以後
        isFirstCallApi = true;
    }

    /**
     * 緯度経度の位置へカメラを移動する。
     *
     * @param latitude 緯度
     * @param longitude 経度
     * @param zoom ズームレベル
     */
    private void moveCameraPosition(double latitude, double longitude, float zoom) {
        // Builds a north-up, untilted camera at the given point and animates to it. mMap must
        // already be set by onMapReady.
        LatLng latLng = new LatLng(latitude, longitude);
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(zoom);
        builder.bearing(0.0f);
        builder.tilt(0.0f);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
    }


    /*
     * 位置情報パーミッションの要求(未許可の場合のみ)
     */
    private void showFirstLocationConfirm() {
        // The request is made only when both permissions are denied. If just one is granted,
        // nothing is requested, and startLocation's check, which needs both, sends it to the
        // map-only branch.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION)  != PackageManager.PERMISSION_GRANTED  && androidx.core.content.ContextCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION)  != PackageManager.PERMISSION_GRANTED){
            requestPermissions(
                    new String[] {   ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION },
                    REQUEST_CODE_PERMISSION_LOCATION
            );
        }
    }

    /**
     * マップ インスタンスの生成
     */
    private void setUpMapIfNeeded() {
        // The first call asks the child SupportMapFragment with id map for its map, and onMapReady
        // then stores it and runs setUpMap. Once mMap is set, later calls run setUpMap directly,
        // which moves the camera back to the current position at zoom 13.
        if (mMap == null) {
            // 地図オブジェクトの生成
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            setUpMap();
        }
    }



    /**
     * マップのUI設定
     */

    private void setUpMap() {

        // Jumps without animation to the current coordinates at zoom 13, which are the defaults if
        // no fix has arrived yet.
        LatLng latLng = new LatLng(mLastLatitude, mLastLongitude);
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(13.0f);
        builder.bearing(0.0f);
        builder.tilt(0.0f);
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));

            // The bottom padding equals the list sheet's minimum height. The Maps API centers the
            // camera target and places its controls inside the padded area, so nothing sits under
            // the collapsed sheet.
            mMap.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.shop_search_map_view_bottom_sheet_height_min));
            //マーカーをタップされたときinfoWindowをカスタマイズするためのセット
            mMap.setInfoWindowAdapter(infoWindowAdapter);

        //位置情報が利用可能であれば、「自分の位置」ボタンを表示
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED  &&  androidx.core.content.ContextCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The my-location layer is turned on only when both permissions are held, because
            // setMyLocationEnabled throws SecurityException without them.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().isMyLocationButtonEnabled();

        }
        // The compass, map toolbar and indoor maps are turned off, so only the markers and the
        // my-location button stay active on the map.
        mMap.getUiSettings().setCompassEnabled(false);
            //マップツールバー非表示
            mMap.getUiSettings().setMapToolbarEnabled(false);

            //屋内マップを無効化
            mMap.setIndoorEnabled(false);

            //地図の点マークタップ監視リスナーセット
            mMap.setOnMarkerClickListener(this);

            //InfoWindowタップ
            mMap.setOnInfoWindowClickListener(this);

            //カメラ移動の監視リスナー
            mMap.setOnCameraMoveStartedListener( new ShopSearchMapCameraMoveListener(this));
            // Both camera listeners receive the fragment. Camera-start and camera-idle events from
            // any cause, whether a gesture, a marker tap or an animation, go to them.
            mMap.setOnCameraIdleListener( new ShopSearchMapCameraIdleListener(this) );

    }

    /* (非 Javadoc)
     * @see com.google.android.gms.maps.OnMapReadyCallback#onMapReady(com.google.android.gms.maps.GoogleMap)
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map arrives asynchronously after getMapAsync. It is stored before setUpMap runs,
        // because setUpMap and every later camera and marker call go through mMap.
        mMap = googleMap;

        setUpMap();
    }



    /**
     * 最後の位置情報取得イベント<br>
     * 取得できた位置情報を現在地として保持し、必要であれば地図を生成する。
     *
     * @see LastLocationListener#onLastLocationResult(android.location.Location)
     */

    @Override
    public void onLastLocationResult(Location lastLocation) {
        // getLastLocation can yield null when no fix is cached. In that case the coordinates stay
        // as they were. The map is still set up, but no search starts here, because that waits for
        // onLocationResult.
        if (lastLocation != null) {
            mLastLatitude = lastLocation.getLatitude();
            mLastLongitude = lastLocation.getLongitude();
        }
        setUpMapIfNeeded();
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Updates arrive about every 5 s but rerun the search in only two cases: the first time,
        // when no search has run yet, or once after a grant has set isMyselfLocationPermit.
        // Example: the map first opens without permission and searches at the defaults; the user
        // then grants access, and the first fix searches again at the real position, while later
        // fixes only refresh the coordinates.
        if (locationResult != null) {
            mLastLatitude = locationResult.getLastLocation().getLatitude();
            mLastLongitude = locationResult.getLastLocation().getLongitude();
        }
        if (!isFirstCallApi) {
            setUpMapIfNeeded();
            getNearbyStores(mLastLatitude, mLastLongitude);
        } else {
            if (isMyselfLocationPermit){
                isMyselfLocationPermit = false;
                setUpMapIfNeeded();
                getNearbyStores(mLastLatitude, mLastLongitude);
            }
        }
    }
    /**
     * 位置情報取得可否か判定
     *
     * @param context
     */
    public static Boolean isLocationEnabled(Context context) {
        // Returns true when either the GPS or the network provider is on. The boxed Boolean is
        // unboxed where startLocation tests it.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 地図の点マークタップ処理
     *
     * @param marker
     * @see GoogleMap.OnMarkerClickListener#onMarkerClick(Marker)
     */

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 同じ位置のマーカーを選択した場合は、詳細を消す。
        if (marker.getTitle().equals(showMarkerTitle)) {
            // Tapping the marker whose title is already shown clears the selection and hides its
            // info window. The match is by title, so two markers with the same shop name count as
            // the same one. Returning true suppresses the map's default camera move and info
            // window.
            showMarkerTitle = null;
            marker.hideInfoWindow();
            return true;
        }
        // A new selection remembers the title, shows the info window through infoWindowAdapter,
        // and opens the shop detail.
        showMarkerTitle = marker.getTitle();
        marker.showInfoWindow();
       onMapMarkerClickAction(marker);
        return true;
    }



    /**
     * 地図のマーカーをタップした時のアクション
     *
     * @param marker
     */
    private void onMapMarkerClickAction(Marker marker) {
       // The key is the latitude and longitude strings joined by MathStringUtils.concat.
       // String.valueOf(double) returns the same text as Double.toString, so this key matches the
       // one setShopMarker builds. With no entry for the key, for example after the markers were
       // redrawn, nothing opens.
       String key = MathStringUtils.concat(Double.toString(marker.getPosition().latitude), Double.toString(marker.getPosition().longitude));
        if (mNearShopMap != null && mNearShopMap.containsKey(key)) {
            Shop shop = mNearShopMap.get(key);
            //  値セット
            showNearShopMapDetail(shop, true);
        }
    }

    /**
     * 一覧・詳細を最小化
     */
    public static boolean closeDetailView(ShopSearchMapFragment fragment) {
       // Returns true when an open detail was closed and the list restored, and false when no
       // detail was showing.
       return fragment.detailViewCloseAction();
    }

    private boolean detailViewCloseAction() {
        showMarkerTitle = null;
        // Acts only while the detail is visible. The title is cleared either way, so the next tap
        // on a marker counts as a new selection.
        int visibility = mNearShopDetailContents.getVisibility();
        if (visibility == View.VISIBLE) {
            isAfterCollapsed = false;
            mNearShopDetailContents.setVisibility(View.GONE);
            mNearShopRecycler.setVisibility(View.VISIBLE);
            mNearShopLabel.setVisibility(View.VISIBLE);

            // 最後に見ていた地図上の位置へ戻す
            mViewCenterLatLng = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            mViewCameraPosition = mMap.getCameraPosition();
            LatLng latLng = new LatLng(mViewCenterLatLng.latitude, mViewCenterLatLng.longitude);
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.zoom(mViewCameraPosition.zoom);
            builder.bearing(mViewCameraPosition.bearing);
            builder.tilt(mViewCameraPosition.tilt);

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));

            // The sheet goes back to the list's last status. MIN uses the list minimum for both
            // the padding and the peek; MAX uses the maximum height for both; any other status
            // expands the sheet fully without changing the padding or the peek.
            if (PeekStatus.MIN.getStatus().equals(mShopListPeekStatus)) {
                mMap.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.shop_search_map_view_bottom_sheet_height_min));
                mPeekHeightMin = mPeekHeightShopListMin;
                mBottomSheetBehavior.setPeekHeight(mPeekHeightMin);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (PeekStatus.MAX.getStatus().equals(mShopListPeekStatus)) {
                mMap.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.shop_search_map_view_bottom_sheet_height_max));
                mBottomSheetBehavior.setPeekHeight(mPeekHeightMax);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            return true;

        }
        return false;
    }

    /**
    * エラーダイアログの表示<br>
    *
    * @param title ダイアログタイトル
    * @param message ダイアログ表示内容
    * @param errType エラーの種類
    */
    private   void showDialog(String title, String message, int errType){
        // The error type becomes the dialog's key, and this fragment is passed as the dialog's
        // listener.
        int additionalKey=errType;
        AlertDialogFragment.newInstance(this, additionalKey,
                title, message)
                .show(getFragmentManager());

    }



    /**
     * @param shop       指定の店舗インスタンス
     * @param canShowBtn trueの場合は店舗の位置へカメラを移動する
     */
    private void showNearShopMapDetail(Shop shop, boolean canShowBtn) {
        // The list and its label are hidden, and the padding and peek switch to the maximum
        // height, so the detail sits collapsed at the larger height.
        mNearShopRecycler.setVisibility(View.GONE);
        mNearShopLabel.setVisibility(View.GONE);
        mMap.setPadding(0, 0, 0
                , (int)
                        (float) getContext().getResources().getDimensionPixelOffset(R.dimen.shop_search_map_view_bottom_sheet_height_max)
        );

        mBottomSheetBehavior.setPeekHeight(mPeekHeightMax);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
       mBottomSheetBehavior.setPeekHeight(mPeekHeightMax);

        //店舗詳細画面
        setNearShopDetailView(shop);

        //カメラ移動
        if (canShowBtn == true) {
            // Both callers in this class pass true. The camera animates to the shop at zoom 15,
            // and the saved view area is cleared because it no longer describes what is shown.
            moveCameraPosition(shop.getLatLng().latitude, shop.getLatLng().longitude, 15);
            mViewCenterLatLng = null;
            mViewCameraPosition =null;
        }
        // With the flag false, the next camera idle that is not from a list tap shrinks the detail
        // to single lines in onCameraStopped.
        isAfterCollapsed = false;

        mNearShopDetailContents.setVisibility(View.VISIBLE);
    }


    /**
     * 店舗詳細画面View
     *
     * @param shop
     */
    private void setNearShopDetailView(Shop shop) {
        // Full-line display is restored first, because onCameraStopped may have switched the
        // previous detail to single lines.
        ConstraintLayout layaout = mView.findViewById(R.id.layout_near_shop_detail);

        // 店舗名
        TextView nameView = layaout.findViewById(R.id.text_shop_name);
        // 店舗までの距離
        TextView distanceView = layaout.findViewById(R.id.text_distance);

        // 店舗アドレス
        TextView addressView = layaout.findViewById(R.id.text_address);
        // 値セット
        setNearShopDetailSingleLine(false);

        // The accessibility text for the distance is the separate TalkBack string built in
        // putNearShopData, not the displayed distance.
        nameView.setText(shop.getShopName());
        nameView.setContentDescription(shop.getShopName());
        distanceView.setText(shop.getDisplayDistance());
        distanceView.setContentDescription(shop.getDisplayDistanceForAccessibility());
        addressView.setText(shop.getAddress());
        addressView.setContentDescription(shop.getAddress());

        // 地図で開くへのボタン
        Button mapButton = (Button) layaout.findViewById(R.id.button_open_map);
        // 店舗詳細画面に遷移
        Button shopUrlButton = (Button) layaout.findViewById(R.id.button_shop_url);
        // 地図で開く処理
        // 現在地が初期値のままかどうかによって分岐し、uriを設定する
        String uriString = null;
        Uri uri;

        // 現在地が初期値のままの場合、緯度経度と目的地情報を設定する
        if (mLastLatitude == mDefaultLatitude &&
                mLastLongitude == mDefaultLongitude) {
            // The current position still equals the defaults exactly, so no real fix has replaced
            // them. A real fix that happens to match the defaults takes this branch too. The
            // format string is looked up by resource id and filled with both coordinates and the
            // address encoded as UTF-8, where a space becomes '+', so "1-2 Chome" becomes
            // "1-2+Chome".
            try {
                uriString = getContext().getString(2131821221, String.valueOf(mLastLatitude),
                        String.valueOf(mLastLongitude), URLEncoder.encode(shop.getAddress(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            uri = Uri.parse(uriString);

        } else {
            // それ以外の場合、目的地情報のみにする
            try {
                // A real position is known, so the URI carries only the encoded address, taken
                // from a different format resource.
                uriString = getContext().getString(2131821222, URLEncoder.encode(shop.getAddress(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            uri = Uri.parse(uriString);

        }

        // The map button receives the URI prepared above, and the shop button receives the shop's
        // URL and name, so both act on the shop shown now.
        mapButton.setOnClickListener(new ShopDetailClickListener(this,6,uri));


        // 店舗詳細画面への遷移ボタン
        shopUrlButton.setVisibility(View.VISIBLE);
        shopUrlButton.setOnClickListener(new ActionClickListener(this,shop.getShopUrl(),
                shop.getShopName(),3));


    }

    /**
     * 1行に表示するか設定する<br>
     *
     * @param canShowSingleLine true:1行 false:全表示
     */
    private synchronized void setNearShopDetailSingleLine(final boolean canShowSingleLine) {
        // Synchronized on the fragment. true limits the name and address to one line each, ending
        // in an ellipsis; false allows unlimited lines with no ellipsis.
        ConstraintLayout layout = mView.findViewById(R.id.layout_near_shop_detail);
        TextView nameView = layout.findViewById(R.id.text_shop_name);
        TextView addressView = layout.findViewById(R.id.text_address);

        // 1行分表示する
        if (canShowSingleLine == true) {
            //最大1行
            nameView.setMaxLines(1);
            // メッセージが表示しきれなかった場合は文字列末に‘…’表示
            nameView.setEllipsize(TextUtils.TruncateAt.END);

            addressView.setMaxLines(1);
            addressView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // 全表示する
            nameView.setMaxLines(Integer.MAX_VALUE);
            // メッセージはすべて表示するので、テキスト末尾の‘…’表示は行わない
            nameView.setEllipsize(null);

            addressView.setMaxLines(Integer.MAX_VALUE);
            addressView.setEllipsize(null);
        }
    }



    /**
     * RecyclerViewを初期化するロジック
     */
    private void initRecyclerView(List<Shop> list) {
        // Adapter取得
        NearShopListAdapter shopListAdapter = mAdapter;
        // The adapter now holds the given list itself, not a copy. notifyDataSetChanged then
        // rebinds every row.
        shopListAdapter.items = list;
        shopListAdapter .notifyDataSetChanged();
    }



    /**
     * 周辺店舗の距離を計算して一覧とマーカーに反映する
     *
     * @param nearShopList 周辺店舗リスト
     */
    private void putNearShopData( List<Shop> nearShopList) {

        // A null or empty result hides the list, but setShopMarker below still runs, so old
        // markers are cleared.
        if (nearShopList == null || nearShopList.size() == 0) {
            // RecyclerViewを非表示にする
            mNearShopRecycler.setVisibility(View.GONE);

        } else {
            // 店舗から現在位置までの距離を計算
            for (Shop shop : nearShopList) {
                // Location.distanceBetween writes the distance in meters to element 0, and the
                // bearings to elements 1 and 2, which is why three slots are made. It measures
                // from the current coordinates, which are the defaults if no fix arrived.
                float[] distance = new float[3];
                Location.distanceBetween(mLastLatitude, mLastLongitude, shop.getLatLng().latitude, shop.getLatLng().longitude, distance);
                shop.setDistanceFromCurrentLocation(distance[0]);

                float distanceFromCurrentLocation = shop.getDistanceFromCurrentLocation();
                // The display text and the TalkBack text are each built from a kilometer format
                // and a second format, using the same distance in meters.
                shop.setDisplayDistance(DateFormatter.formatDistance(getString(R.string.format_near_shop_distance_km),
                        getString(R.string.format_near_shop_distance),
                        distanceFromCurrentLocation));

                float distanceFromCurrentLocationForAccessibility = shop.getDistanceFromCurrentLocation();
                shop.setDisplayDistanceForAccessibility(DateFormatter.formatDistance(getString(R.string.format_near_shop_distanceTalkBack_km),
                        getString(R.string.format_near_shop_distanceTalkBack)
                        , distanceFromCurrentLocationForAccessibility));
            }

            // Sorts in place, so the caller's list object is reordered as well.
            Collections.sort(nearShopList, new SortComparator(5));


            // RecyclerView表示させる
            mNearShopRecycler.setVisibility(View.VISIBLE);
            mNearShopRecycler.setHasFixedSize(false);
            // RecyclerView初期化処理
            initRecyclerView(nearShopList);
        }
        // Google Mapにマーキング表示
        setShopMarker();
    }

    /**
     * RecyclerViewクリックして処理
     *
     * @param position 店舗リストの位置
     * @param shop     店舗
     */
    private void onItemClickAction(View view,  int position,Shop shop) {
        // The flag makes onCameraStopped absorb the camera idle from this move without shrinking
        // the detail. If no marker has the key, nothing opens and the flag stays set until the
        // next idle.
        isListClickMove = true;
        String key = MathStringUtils.concat(String.valueOf(shop.getLatLng().latitude), String.valueOf(shop.getLatLng().longitude));
        Marker marker;
        if (mMarkerMap != null && mMarkerMap.containsKey(key)) {
            marker = mMarkerMap.get(key);
            // 店舗詳細画面表示
            onMarkerClick(marker);
            showNearShopMapDetail(shop, true);
        }

    }
    /**
     * Google Mapにマーキング
     */
    private void setShopMarker() {
        // Before the map exists this returns with no changes. Otherwise every marker is removed
        // and both lookup maps are cleared, so no key points at a removed marker.
        if (mMap != null) {
            mMap.clear();
            mMarkerMap.clear();
            mActiveMarker = null;
            mNearShopMap.clear();
        } else {
            return;
        }

        // 店舗リストが存在する場合
        if (mNearbyShopList != null && !(mNearbyShopList.size() == 0)) {
            // カスタムマーカー
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_mapmarker_home);

            // マーキング表示
            for (Shop shop : mNearbyShopList) {
                // The key format is the same as in onMapMarkerClickAction and onItemClickAction,
                // so all three lookups meet.
                String key = MathStringUtils.concat(String.valueOf(shop.getLatLng().latitude), String.valueOf(shop.getLatLng().longitude));
                MarkerOptions markerOptions = new MarkerOptions();
                //店舗地点
                markerOptions.position(shop.getLatLng());
                //InfoWindowタイトル
                markerOptions.title(shop.getShopName());
                markerOptions.icon(descriptor);

                //  地図にマーキング
                Marker marker = mMap.addMarker(markerOptions);

                //InfoWindowタップ用タグ
                marker.setTag(shop.getShopUrl());

                // Shops with identical coordinates share a key, so the last one put wins in both
                // maps, while every marker is still drawn.
                mMarkerMap.put(key, marker);
                mNearShopMap.put(key, shop);
            }
        }
    }

    /**
     * ViewModel生成時の追加情報は使用しない
     */
    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // No extras are supplied when ViewModels are created for this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    /* (非 Javadoc)
     * @see net.velnebex.passport.android.fragment.common.MujiBaseFragment#onMainTabChanged()
     */
    @Override
    public void onMainTabChanged() {
    }

    /* (非 Javadoc)
     * @see net.velnebex.passport.android.fragment.common.MujiBaseFragment#onPause()
     */
    @Override
    public void onPause() {
        // Updates stop on every pause. onResume doesn't restart them; startLocation runs only from
        // onViewCreated, a positive confirm, or a permission grant.
        super.onPause();
        LocationProvider locationManager = mLocationManager;
        if (locationManager != null) {
            // 位置情報の更新を停止
            locationManager.client.removeLocationUpdates(locationManager);
        }
    }

    /**
     * 位置情報パーミッション要求の結果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only when both permissions come back granted, in the order fine then coarse as
        // requested in showFirstLocationConfirm. The permit flag lets the next fix rerun the
        // search.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION && permissions.length == 2
                && permissions[0].equals(ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissions[1].equals(ACCESS_COARSE_LOCATION) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            isMyselfLocationPermit = true;
            startLocation();
        }
    }

    /**
     * アクションバー
     */
    @Override
    public void updateActionBar() {
    }

    //getter  setter

    /**
     * 選択エリアのカメラポジション
     *
     * @return the viewCameraPosition
     */
    public static CameraPosition getViewCameraPosition(ShopSearchMapFragment fragment) {
     // These static accessors take the fragment explicitly, so classes holding a reference can
     // read and write private state without instance methods.
     return fragment.mViewCameraPosition;
    }

    /**
     * 選択エリアのカメラポジション
     *
     * @param mViewCameraPosition the mViewCameraPosition to set
     */
    public static void setViewCameraPosition(ShopSearchMapFragment fragment, CameraPosition mViewCameraPosition) {
        fragment.mViewCameraPosition = mViewCameraPosition;
    }

    /**
     * 選択エリアの中心座標
     */
    public static LatLng getViewCenterLatLng(ShopSearchMapFragment fragment) {
        return fragment.mViewCenterLatLng;
    }

    /**
     * 選択エリアの中心座標
     *
     * @param mViewCenterLatLng the mViewCenterLatLng to set
     */
    public static void setViewCenterLatLng(ShopSearchMapFragment fragment, LatLng mViewCenterLatLng) {
        fragment.mViewCenterLatLng = mViewCenterLatLng;
    }

    /**
     * 周辺店舗取得APIの実行
     */
    public static void requestNearbyStores(ShopSearchMapFragment fragment, double latitude, double longitude) {
        // Runs the same search as startup. Because isFirstCallApi is already true after startup,
        // the camera also animates to the given point.
        fragment.getNearbyStores(latitude, longitude);
    }

    /**
     * 店舗リストのアイテムクリック
     */
    public static void onItemClick(ShopSearchMapFragment fragment, View view, int position, Shop shop) {
        // Entry point for list taps. It sets the list-tap flag before selecting the shop.
        fragment.onItemClickAction(view, position, shop);
    }

    /**
     * 周辺店舗データの反映
     */
    public static void setNearShopData(ShopSearchMapFragment fragment, List list) {
        // The raw List is passed on as List<Shop>. Elements of any other type would fail with
        // ClassCastException during the distance loop.
        fragment.putNearShopData(list);
    }

    /**
     * 店舗詳細を1行に表示するか設定する
     */
    public static void setDetailSingleLine(ShopSearchMapFragment fragment, boolean canShowSingleLine) {
        // Toggles between single-line and full-line display of the open detail.
        fragment.setNearShopDetailSingleLine(canShowSingleLine);
    }

    /**
     * API共通エラーのダイアログ表示
     */
    public static void showApiErrorDialog(ShopSearchMapFragment fragment, String message) {
        // The API error dialog has no title, only the message, and uses API_COMMON_FAILED as its
        // key.
        fragment.showDialog(null, message, API_COMMON_FAILED);
    }

    /**
     * 判定 店舗詳細を閉じた後にCameraMoveEndしたか
     *
     * @return the isAfterCollapsed
     */
    public static boolean getAfterCollapsed(ShopSearchMapFragment fragment) {
        return fragment.isAfterCollapsed;
    }

    /**
     * 店舗詳細を閉じた後にCameraMoveEndしたか
     *
     * @param isAfterCollapsed the isAfterCollapsed to set
     */
    public static void setAfterCollapsed(ShopSearchMapFragment fragment, boolean isAfterCollapsed) {
        fragment.isAfterCollapsed = isAfterCollapsed;
    }

    /**
     * カメラの移動（移動中）を行ったか
     *
     * @return the isCameraMoveStart
     */
    public static boolean getCameraMoveStart(ShopSearchMapFragment fragment) {
        return fragment.isCameraMoveStart;
    }

    /**
     * カメラの移動（移動中）を行ったか
     *
     * @param isCameraMoveStart the isCameraMoveStart to set
     */
    public static void setCameraMoveStart(ShopSearchMapFragment fragment, boolean isCameraMoveStart) {
        fragment.isCameraMoveStart = isCameraMoveStart;
    }

    /**
     * カメラの移動が止まった: a move started by a list tap only ends that move; otherwise, with the
     * shop detail open, the detail is shown on single lines once after it was collapsed.
     */
    public static void onCameraStopped(ShopSearchMapFragment fragment) {
        // Needs onCreateView to have run, because mNearShopDetailContents is read on the second
        // branch.
        if (fragment.isListClickMove) {
            resetListClickMove(fragment);
        } else if (fragment.mNearShopDetailContents.getVisibility() == View.VISIBLE && !fragment.isAfterCollapsed) {
            setAfterCollapsed(fragment, true);
            setDetailSingleLine(fragment, true);
        }
    }

    /**
     * ボトムシートを展開する (true) / 折りたたむ (false)
     */
    public static void setBottomSheetExpanded(ShopSearchMapFragment fragment, boolean expanded) {
        // Only the state changes; the peek height stays whatever was set last.
        fragment.mBottomSheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }
    /**
     * リストをタップして移動
     *
     * @return
     */
    public static boolean getListClickMove(ShopSearchMapFragment fragment) {
        return fragment.isListClickMove;
    }

    /**
     * リストをタップして移動  リセット
     *
     */
    public static void resetListClickMove(ShopSearchMapFragment fragment) {
        fragment.isListClickMove = false;
    }
    /**
     * 店舗一覧のBottomSheetを最小限にするフラグ
     */
    public static boolean getHiddenToMin(ShopSearchMapFragment fragment) {
        return fragment.isHiddenToMin;
    }

    /**
     * 店舗一覧のBottomSheetを最小限にするフラグ
     *
     * @param isHiddenToMin the isHiddenToMin to set
     */
    public static void setHiddenToMin(ShopSearchMapFragment fragment, boolean isHiddenToMin) {
        fragment.isHiddenToMin = isHiddenToMin;
    }

    /**
     * 店舗詳細一覧BottomSheetのステータス
     * @param mShopDetailPeekStatus the mShopDetailPeekStatus to set
     */
    public static void setShopDetailPeekStatus(ShopSearchMapFragment fragment, Integer mShopDetailPeekStatus) {
        fragment.mShopDetailPeekStatus = mShopDetailPeekStatus;
    }

    /**
     * 店舗一覧BottomSheetのステータス
     * @param mShopListPeekStatus the mShopListPeekStatus  to set
     */
    public static void setShopListPeekStatus(ShopSearchMapFragment fragment, Integer mShopListPeekStatus) {
        // This value decides which branch detailViewCloseAction takes when the detail closes.
        fragment.mShopListPeekStatus = mShopListPeekStatus;
    }


    /**
     * 最小のピーク高さ
     *
     */
    public static int getPeekHeightMin(ShopSearchMapFragment fragment) {
      return fragment.mPeekHeightMin;
    }

    /**
     * 最小のピーク高さ
     *
     * @param mPeekHeightMin 最小のピーク高さ
     */
    public static void setPeekHeightMin(ShopSearchMapFragment fragment, int mPeekHeightMin) {
        // Stores the value only. The behavior's peek height changes just where setPeekHeight is
        // called, and detailViewCloseAction resets this field on its MIN branch.
        fragment.mPeekHeightMin = mPeekHeightMin;
    }

    /**
     * 最大のピーク高さ
     *
     */
    public static int  getPeekHeightMax(ShopSearchMapFragment fragment) {
     return fragment.mPeekHeightMax;
    }

    /**
     * 最小のピーク高さ （店舗リスト）
     *
     */
    public static int  getPeekHeightShopListMin(ShopSearchMapFragment fragment) {
       return fragment.mPeekHeightShopListMin;
    }

    /**
     * 最小のピーク高さ （店舗詳細）
     *
     */
    public static int getPeekHeightShopDetailMin(ShopSearchMapFragment fragment) {
     return fragment.mPeekHeightShopDetailMin;
    }

    /**
     * 周辺の店舗リスト
     */
    public static List getNearbyShopList(ShopSearchMapFragment fragment) {
       return fragment.mNearbyShopList;
    }

    /**
     * 周辺の店舗リスト
     */
    public static void setNearbyShopList(ShopSearchMapFragment fragment, ArrayList shopList) {
        // Replaces the list reference that setShopMarker reads. A raw ArrayList is accepted, so
        // the element types are not checked here.
        fragment.mNearbyShopList = shopList;
    }

    /**
     * 周辺の店舗レコード
     *
     * @return the recyclerView
     */
    public static RecyclerView getNearShopRecycler(ShopSearchMapFragment fragment) {
        return fragment.mNearShopRecycler;
    }

    /**
     * 店舗詳細コンテンツ
     */
    public static ConstraintLayout  getNearShopDetailContents(ShopSearchMapFragment fragment) {
        return fragment.mNearShopDetailContents;
    }

    /**
     * ハンドラー
     */
    public static Handler     getHandler(ShopSearchMapFragment fragment) {
        // The Handler was created with no Looper argument, so it posts to the looper of the thread
        // that built the fragment.
        return fragment.mHandler;
    }
    /**
     * ボトムシートビヘイビア
     */
    public static BottomSheetBehavior getBottomSheetBehavior(ShopSearchMapFragment fragment) {
        return fragment.mBottomSheetBehavior;
    }
    /**
     * Google Map
     */
    public static GoogleMap getMap(ShopSearchMapFragment fragment) {
        // Null until onMapReady has run.
        return fragment.mMap;
    }
}

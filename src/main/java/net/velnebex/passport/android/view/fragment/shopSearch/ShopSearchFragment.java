/*
 * Runs a shop-search screen that combines a search box, a map, a list of shops within check-in
 * range, a list of nearby shops, a row of followed stores and recommended stores. Each resume
 * restarts the favorite-store and recommendation loads. A location update queries shops within two
 * radii and prepares the map. Loader results arrive in helper callback objects built with this
 * fragment and an integer code. Those objects reach back into the fragment through the public
 * static accessors, which read and replace its private lists and call its private display methods.
 * A check-in plays a stamp overlay whose position, tilt, opacity and tint come from pseudo-random
 * draws seeded by the check-in.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.decoration.SpacingItemDecoration;
import app.dispatch.CheckinManager;
import app.dispatch.FavoriteStoreLoader;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.dispatch.ShopListLoader;
import app.dispatch.ShopLoader;
import action.HeaderClickAction;
import image.ImageLoader;
import app.listing.RouteClickListener;
import app.messaging.CallDispatcher;
import app.shop.adapter.MyShopAdapter;
import app.shop.adapter.ShopCheckinListener;
import app.shop.adapter.ShopDetailHandler;
import app.shop.adapter.ShopHeaderHandler;
import app.shop.adapter.ShopListAdapter;
import app.shop.adapter.ShopNavigationHandler;
import app.shop.adapter.ShopSelectionHandler;
import app.shop.adapter.ShopToggleAdapter;
import app.shop.adapter.ShopUpdateHandler;
import app.support.CommonUtils;
import app.support2.AnalyticsTracker;
import app.request.AsyncTaskBase;
import format.DateFormatter;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MapBaseFragment;
import net.velnebex.passport.android.fragment.common.MujiMapFragment;
import net.velnebex.passport.android.model.Checkin;
import net.velnebex.passport.android.model.FavoriteStore;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class ShopSearchFragment extends MapBaseFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, ActionBarListener {

    /**
     * Search radius for the nearby-shop query in getNearbyStores, wider than the check-in radius
     * below.
     */
    private final float REQUEST_VALUE_DIST_NEAR_BY_STORE = 3.0f;
    /**
     * Search radius for the check-in query in getCheckInStores; it is sent together with
     * REQUEST_VALUE_MAIN_SHOP_FLG.
     */
    private final float REQUEST_VALUE_DIST_CHECK_IN_STORE = 0.6f;
    private final String REQUEST_VALUE_MAIN_SHOP_FLG = "0";
    private final int REQUEST_VALUE_COUNT_ALL_RESULT = 0;
    private final int RECOMMENDATION_DISPLAY_SIZE = 5;
    private final int FAVORITE_DISPLAY_SIZE = 10;
    /**
     * Root view inflated in onCreateView; setLoading, focusOutAndImeHide and setUpMap look up
     * child views through it, so they need the view to exist.
     */
    private View mView = null;
    /**
     * Holds only the last non-empty query passed to setSearchWord; an empty or null query leaves
     * the earlier value in place.
     */
    private String searchWord;
    private SearchView mSearchView;
    private FrameLayout mSearchViewBackground;
    private AppCompatButton findShopNeighborhoodButton;
    private AppCompatButton findShopPrefecturesButton;
    private AppCompatButton followingShopButton;
    private TextView checkInNoShop;
    private TextView followShopNearNoShop;
    private TextView followShopRecommendNoShop;
    private RecyclerView checkInShopRecycler;
    private RecyclerView nearShopRecycler;
    private RecyclerView followingShopRecycler;
    private RecyclerView recommendShopRecycler;
    /**
     * Favorite-store loader started in onResume; kept in a field so that the next onResume or
     * onDestroy can cancel it.
     */
    private FavoriteStoreLoader favoriteStoreManager;
    /**
     * Filled from outside through setFavoriteStores; showFollowDialog reads it to decide whether
     * the current shop is already followed.
     */
    private List<FavoriteStore> favoriteStores;
    /**
     * Recommendation loader, recreated on every onResume; getRecommendStores and
     * putRecommendShopData both dereference it without a null check.
     */
    private ShopListLoader mOfficialRecommendStoreListManager;
    /**
     * Set through setGoogleMap once the map is ready; it stays null until then, and setShopMarker
     * places no markers while it is null.
     */
    private GoogleMap mGoogleMap = null;
    /**
     * The three shop lists start empty but are replaced, not refilled, by the static setters, so
     * any list reference held elsewhere goes stale.
     */
    private List<Shop> mCheckInShopList = new ArrayList();
    private List<Shop> mNearbyShopList = new ArrayList();
    private List<Shop> mRecommendationList = new ArrayList();
    private TextView aboutCheckInShop;
    private TextView stampBook;
    private ConstraintLayout followingShopArea;
    /**
     * Magnifier icon drawable captured in createSearchView and handed out through
     * getSearchIconDrawable.
     */
    private Drawable drawable;
    /**
     * Title of the marker whose info window the last click opened; onMarkerClick uses it to make a
     * second click on that marker close the window again.
     */
    private String showMarkerTitle;
    /**
     * Each callback object receives this fragment and a distinct integer code, and the shared
     * callback class uses that code to tell the roles apart.
     */
    ShopDetailHandler checkInShopClickListener = new ShopSearchCallbacks(this, 8);
    ShopCheckinListener checkInListener = new ShopSearchCallbacks(this, 10);
    ShopHeaderHandler checkInButtonClickListener = new ShopSearchCallbacks(this, 7);
    ShopUpdateHandler followShopClickListener = new ShopSearchCallbacks(this, 9);
    /**
     * Shop currently acted on; set through setShop and read by showFollowDialog, which needs it to
     * be non-null whenever favorites exist.
     */
    private Shop mShop;
    private SearchView.OnQueryTextListener onQueryTextListener = new ShopSearchCallbacks(this, 4);
    private EditText mSearchBox;
    TextView.OnEditorActionListener mOnEditorActionListener = new SearchEditorActionListener(this);
    GoogleMap.InfoWindowAdapter infoWindowAdapter = new ShopSearchInfoWindowAdapter(this);
    ShopSelectionHandler addFavoriteListener = new ShopSearchCallbacks(this, 1);
    ShopNavigationHandler deleteFavoriteListener = new ShopSearchCallbacks(this, 2);
    LoadCallback mFavoriteStoreHandler = new ShopSearchCallbacks(this, 3);
    View.OnClickListener buttonBackListener = new LangCheckedChangeListener(this, 1);
    private CheckInShopFollowDialogFragment.OnClickListener listener = new ShopFollowOwner(this);
    private ResponseHandler addFavoriteStoreHandler = new ShopSearchCallbacks(this, 6);

    public ShopSearchFragment() {
    }

    /**
     * Static accessors from here down give callback classes access to private fields and methods;
     * each takes the fragment as its first argument and only reads, assigns or forwards.
     */
    public static RecyclerView getRecommendShopRecycler(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.recommendShopRecycler;
    }

    public static void setFavoriteStores(ShopSearchFragment shopSearchFragment, ArrayList favoriteStores) {
        shopSearchFragment.favoriteStores = favoriteStores;
    }

    public static void setCheckInShopList(ShopSearchFragment shopSearchFragment, ArrayList checkInShopList) {
        shopSearchFragment.mCheckInShopList = checkInShopList;
    }

    public static void setGoogleMap(ShopSearchFragment shopSearchFragment, GoogleMap googleMap) {
        shopSearchFragment.mGoogleMap = googleMap;
    }

    public static void setNearbyShopList(ShopSearchFragment shopSearchFragment, ArrayList nearbyShopList) {
        shopSearchFragment.mNearbyShopList = nearbyShopList;
    }

    public static void setShop(ShopSearchFragment shopSearchFragment, Shop shop) {
        shopSearchFragment.mShop = shop;
    }

    public static void runCheckInAnimation(ShopSearchFragment shopSearchFragment, Checkin checkin, Bitmap stampImage, ImageView stampImageView, Shop shop) {
        shopSearchFragment.exeCheckInAnimation(checkin, stampImage, stampImageView, shop);
    }

    public static void hideIme(ShopSearchFragment shopSearchFragment) {
        shopSearchFragment.focusOutAndImeHide();
    }

    public static void showCheckInShops(ShopSearchFragment shopSearchFragment, List checkInShopList) {
        shopSearchFragment.putCheckInShopData(checkInShopList);
    }

    public static void showFavoriteStores(ShopSearchFragment shopSearchFragment, List favoriteStoreList) {
        shopSearchFragment.putFavoriteStoreData(favoriteStoreList);
    }

    public static void showNearShops(ShopSearchFragment shopSearchFragment, List nearShopList) {
        shopSearchFragment.putNearShopData(nearShopList);
    }

    public static void showRecommendShops(ShopSearchFragment shopSearchFragment) {
        shopSearchFragment.putRecommendShopData();
    }

    public static void hideLoading(ShopSearchFragment shopSearchFragment) {
        shopSearchFragment.setLoading(false);
    }

    public static boolean applySearchWord(ShopSearchFragment shopSearchFragment, String query) {
        return shopSearchFragment.setSearchWord(query);
    }

    public static void loadStampImage(ShopSearchFragment shopSearchFragment, Checkin checkin, ImageView stampImageView, Shop shop) {
        shopSearchFragment.setStampImage(checkin, stampImageView, shop);
    }

    public static void hideTransLoading(ShopSearchFragment shopSearchFragment, View childOfWebView) {
        shopSearchFragment.setTransLoading(childOfWebView, false);
    }

    public static void openFollowDialog(ShopSearchFragment shopSearchFragment) {
        shopSearchFragment.showFollowDialog();
    }

    public static void openWebView(ShopSearchFragment shopSearchFragment, String searchWords) {
        shopSearchFragment.showWebView(searchWords);
    }

    public static ResponseHandler getAddFavoriteStoreHandler(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.addFavoriteStoreHandler;
    }

    public static Drawable getSearchIconDrawable(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.drawable;
    }

    public static FavoriteStoreLoader getFavoriteStoreManager(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.favoriteStoreManager;
    }

    public static List getFavoriteStoreList(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.favoriteStores;
    }

    public static TextView getRecommendNoShopView(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.followShopRecommendNoShop;
    }

    public static ConstraintLayout getFollowingShopArea(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.followingShopArea;
    }

    public static List getCheckInShopList(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mCheckInShopList;
    }

    public static GoogleMap getGoogleMap(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mGoogleMap;
    }

    public static List getNearbyShopList(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mNearbyShopList;
    }

    public static List getRecommendationList(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mRecommendationList;
    }

    public static EditText getSearchBox(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mSearchBox;
    }

    public static SearchView getSearchView(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mSearchView;
    }

    public static FrameLayout getSearchViewBackground(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mSearchViewBackground;
    }

    public static Shop getShop(ShopSearchFragment shopSearchFragment) {
        return shopSearchFragment.mShop;
    }

    /**
     * Shows the empty-state text and hides the list when there are no shops. Otherwise it binds a
     * new list adapter and then places map markers. The item decoration is added only when none
     * exists, because the same RecyclerView is reused on every call and each call would otherwise
     * add another spacing.
     */
    private void putCheckInShopData(final List<Shop> checkInShopList2) {
        if (checkInShopList2 == null || checkInShopList2.size() == 0) {
            checkInNoShop.setVisibility(View.VISIBLE);
            checkInShopRecycler.setVisibility(View.GONE);
            return;
        }
        checkInNoShop.setVisibility(View.GONE);
        checkInShopRecycler.setVisibility(View.VISIBLE);
        checkInShopRecycler.setHasFixedSize(true);
        checkInShopRecycler.setNestedScrollingEnabled(false);
        if (checkInShopRecycler.getItemDecorationCount() == 0) {
            checkInShopRecycler.addItemDecoration(new SpacingItemDecoration(getResources()));
        }
        getContext();
        checkInShopRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        Context context = getContext();
        // The adapter is configured through its fields: shop data, the check-in and header
        // callbacks, a CheckinManager and two label arrays taken from resources.
        ShopListAdapter adapter = new ShopListAdapter();
        adapter.context = context;
        adapter.shops = checkInShopList2;
        adapter.shopClickListener = checkInListener;
        adapter.shopHeaderHandler = checkInButtonClickListener;
        adapter.checkinManager = new CheckinManager(context);
        adapter.buttonLabels = context.getResources().getStringArray(R.array.checkin_primary_labels);
        adapter.buttonDescriptions = context.getResources().getStringArray(R.array.checkin_secondary_labels);
        adapter.shopDetailHandler = checkInShopClickListener;
        checkInShopRecycler.setAdapter(adapter);
        checkInShopRecycler.getAdapter().notifyDataSetChanged();
        // Markers are built from the mCheckInShopList field, not from the argument, so the field
        // has to be set before this call for the map to match the list.
        setShopMarker();
    }

    /**
     * A null or empty list returns without touching visibility, so the followed-stores row keeps
     * whatever it showed before.
     */
    private void putFavoriteStoreData(List<FavoriteStore> favoriteStoreList2) {
        if (favoriteStoreList2 == null || favoriteStoreList2.size() == 0) {
            return;
        }
        List<FavoriteStore> favoriteStoreList3 = favoriteStoreList2;
        // Only the first FAVORITE_DISPLAY_SIZE stores are shown
        if (favoriteStoreList2.size() > FAVORITE_DISPLAY_SIZE) {
            // Copies only the leading entries: 14 favorites stop the loop once the copy holds 10,
            // and the later 4 are dropped.
            ArrayList<FavoriteStore> list = new ArrayList<>();
            for (FavoriteStore favoriteStore : favoriteStoreList2) {
                list.add(favoriteStore);
                if (list.size() >= FAVORITE_DISPLAY_SIZE) {
                    break;
                }
            }
            favoriteStoreList3 = list;
        }
        followingShopRecycler.setVisibility(View.VISIBLE);
        followingShopRecycler.setHasFixedSize(true);
        followingShopRecycler.setNestedScrollingEnabled(false);
        getContext();
        // Unlike the other lists, this one scrolls horizontally and gets no spacing decoration.
        followingShopRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        Context context = getContext();
        MyShopAdapter adapter = new MyShopAdapter(0);
        adapter.items = favoriteStoreList3;
        adapter.context = context;
        followingShopRecycler.setAdapter(adapter);
        followingShopRecycler.getAdapter().notifyDataSetChanged();
    }

    private void putNearShopData(final List<Shop> nearShopList) {
        if (nearShopList == null || nearShopList.size() == 0) {
            followShopNearNoShop.setVisibility(View.VISIBLE);
            nearShopRecycler.setVisibility(View.GONE);
            return;
        }
        followShopNearNoShop.setVisibility(View.GONE);
        nearShopRecycler.setVisibility(View.VISIBLE);
        nearShopRecycler.setHasFixedSize(true);
        nearShopRecycler.setNestedScrollingEnabled(false);
        if (nearShopRecycler.getItemDecorationCount() == 0) {
            nearShopRecycler.addItemDecoration(new SpacingItemDecoration(getResources()));
        }
        getContext();
        nearShopRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The host activity must be a ModalActivity, because the cast here throws for any other
        // host.
        nearShopRecycler.setAdapter(new ShopToggleAdapter(getContext(), (ModalActivity) getActivity(), nearShopList, addFavoriteListener, deleteFavoriteListener, followShopClickListener));
        nearShopRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Replaces mRecommendationList with the loader's items instead of filling the cleared list, so
     * a null from loadItems leaves the field null, and the check below covers that case. Non-empty
     * results trigger a fresh favorite-store load; otherwise the recommendation list is hidden and
     * its empty text shown.
     */
    private void putRecommendShopData() {
        mRecommendationList.clear();
        ArrayList recommendItems = mOfficialRecommendStoreListManager.loadItems();
        mRecommendationList = recommendItems;
        recommendItems.size();
        AppUtils.logCaller();
        if (mRecommendationList == null || mRecommendationList.size() == 0) {
            AppUtils.logCaller();
            recommendShopRecycler.setVisibility(View.GONE);
            followShopRecommendNoShop.setVisibility(View.VISIBLE);
        } else {
            AppUtils.logCaller();
            getFavoriteStores();
        }
    }

    /**
     * Every link on the screen gets a RouteClickListener with code 8, and only the URL differs
     * between them.
     */
    private View.OnClickListener createOnClickListener(final String url) {
        return new RouteClickListener(this, 8, url);
    }

    /**
     * Form-encodes the words in UTF-8 (for example "a b" becomes "a+b") and places the result in
     * the search-result path format. If encoding throws, the exception is logged and null is
     * returned, so callers can receive a null URL.
     */
    private String createSearchUrl(String searchWords) {
        String url = null;
        try {
            url = CommonUtils.joinUrlPath(MujiApplication.appContext.getString(R.string.url_salespoint), getString(R.string.salespoint_result_id, URLEncoder.encode(searchWords, "UTF-8")), true);
        } catch (UnsupportedEncodingException e) {
            AppUtils.logException(e);
        }
        return url;
    }

    /**
     * Styles the inner views of the layout's SearchView and sets the mSearchBox and drawable
     * fields as side effects. The local mSearchView shadows the field; onCreateView assigns the
     * returned view to the field.
     */
    private SearchView createSearchView(View view) {
        SearchView mSearchView = view.findViewById(R.id.searchView);
        mSearchBox = mSearchView.findViewById(R.id.search_src_text);
        mSearchBox.setPadding(0, 0, 0, 0);
        mSearchBox.setHintTextColor(getContext().getResources().getColor(R.color.colorSearchHint));
        mSearchBox.setTextColor(getContext().getResources().getColor(R.color.colorSearch));
        // The focus listener gets the SearchView as well as the fragment, so it can act on the
        // whole widget when the text box gains or loses focus.
        mSearchBox.setOnFocusChangeListener(new SearchFocusListener(this, mSearchView));
        ImageView searchMagIcon = mSearchView.findViewById(R.id.search_mag_icon);
        searchMagIcon.setImageResource(R.drawable.searchview_search_list_icon);
        drawable = searchMagIcon.getDrawable();
        ImageView searchCloseIcon = mSearchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.searchview_cancel_list_icon);
        ImageView searchGoIcon = mSearchView.findViewById(R.id.search_go_btn);
        searchGoIcon.setColorFilter(getContext().getResources().getColor(R.color.searchViewGoBtnColor), PorterDuff.Mode.SRC_ATOP);
        mSearchView.findViewById(R.id.search_edit_frame).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mSearchView.setIconified(false);//true:closeの状態　false:虫眼鏡ありの状態
        mSearchView.setIconifiedByDefault(false);//trueの場合：Searchiconが入力カーソルの外にあり入力カーソルをタップするとsearchiconが表示される。 falseの場合：Searchiconが入力カーソル内にあり最初から表示されている。
        mSearchView.setSubmitButtonEnabled(false);//エンターボタンを表示するか
        mSearchView.setQueryHint(getResources().getString(R.string.shopSearch_askForAddress));//デフォルトで表示されるヒントテキスト変更
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        return mSearchView;
    }

    /**
     * Sizes the stamp view to a deviceWidth square and then positions the bitmap inside it with a
     * matrix. With density 3, defaultHalfWidth is 90 px. If deviceWidth is 1080 and startWidth is
     * 1020, then 1080 < 1110, so the stamp is scaled by 990/1020 ≈ 0.97 and startWidth becomes
     * 990. That leaves a 45 px margin on each side when centered.
     */
    private void exeCheckInAnimation(final Checkin checkin, Bitmap stampImage, ImageView stampImageView, Shop shop) {
        Context context = getActivity().getApplicationContext();
        int deviceWidth = DateFormatter.getDisplaySize(context).x;
        float density = getResources().getDisplayMetrics().density;
        float defaultHalfWidth = 30 * density;
        float startWidth = (float) getResources().getDimensionPixelSize(R.dimen.shop_checkIn_animationStartImage_size);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(deviceWidth, deviceWidth);
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        stampImageView.setLayoutParams(parms);
        stampImageView.setImageBitmap(stampImage);
        // An empty voice-over text falls back to a default description, so screen readers always
        // announce something for the stamp.
        String descriptionStampImage = checkin.getStampVoiceover();
        if (TextUtils.isEmpty(descriptionStampImage)) {
            stampImageView.setContentDescription(getString(R.string.checkin_description_default));
        } else {
            stampImageView.setContentDescription(descriptionStampImage);
        }
        float scale = -1;
        float defaultZoom = 0f;
        if (deviceWidth < startWidth + defaultHalfWidth) {
            defaultZoom = deviceWidth - defaultHalfWidth;
            scale = defaultZoom / startWidth;
            startWidth = deviceWidth - defaultHalfWidth;
        }
        // The stamp's placement is derived from a seed taken from the check-in
        DateFormatter.randomSeed = checkin.getStampIndex();
        // Six draws follow in a fixed order: x offset, y offset, tilt, opacity and tint.
        // Reordering them changes which draw feeds which property. For a non-negative draw, r %
        // 2000 gives 0..1999, which maps to a ratio of -1.0..0.999.
        float randXRatio = (float) ((DateFormatter.nextRandom() % 2000 - 1000) / 1000.0);
        float randYRatio = (float) ((DateFormatter.nextRandom() % 2000 - 1000) / 1000.0);
        // The random offset reaches at most 5% of the screen width, for example ±54 px on a 1080
        // px wide screen.
        float randRXY = (float) (deviceWidth * 0.05);
        // The ratio times π/8 radians, converted to degrees, gives a tilt of up to ±22.5°.
        float deg = (float) ((float) ((DateFormatter.nextRandom() % 2000 - 1000) / 1000.0) * (Math.PI / 8) * (180.0 / Math.PI));
        // For a non-negative draw, r % 500 / 1000.0 ranges from 0 to 0.499, so alpha ranges from
        // about 0.5 to 1.0, which is about 128..255 once multiplied by 255 below.
        float alpha = (float) (1.0 - DateFormatter.nextRandom() % 500 / 1000.0);
        // A remainder of 0..6 picks a tint; 0 and 6 both fall through to the default color, so six
        // distinct colors are possible.
        int colorInt = DateFormatter.nextRandom() % 7;
        String colorRGB;
        switch (colorInt) {
            case 1:
                colorRGB = "#7fbe26";
                break;
            case 2:
                colorRGB = "#4b8cca";
                break;
            case 3:
                colorRGB = "#e67751";
                break;
            case 4:
                colorRGB = "#6bc7f1";
                break;
            case 5:
                colorRGB = "#f9be00";
                break;
            case 6:
            default:
                colorRGB = "#8d80bb";
                break;
        }
        // Pre- and post-operations determine the order in which steps reach each point: rotation
        // about the stamp's center comes first, then scaling, then the centering translation, and
        // last the random offset in screen pixels.
        Matrix matrix = new Matrix();
        matrix.setTranslate(deviceWidth / 2.0f - startWidth / 2, deviceWidth / 2.0f - startWidth / 2);
        if (0 < scale) {
            matrix.preScale(scale, scale);
        }
        matrix.postTranslate(randXRatio * randRXY, randYRatio * randRXY);
        matrix.preRotate(deg, startWidth / 2, startWidth / 2);
        stampImageView.setScaleType(ImageView.ScaleType.MATRIX);
        stampImageView.setImageMatrix(matrix);
        stampImageView.setImageAlpha((int) (alpha * 255));
        stampImageView.setColorFilter(Color.parseColor(colorRGB));
        // The wrapper comes from the activity's layout, not from mView; it is made clickable and
        // tinted while the stamp is shown.
        RelativeLayout wrapper = (RelativeLayout) getActivity().findViewById(R.id.wrapper);
        wrapper.setClickable(true);
        wrapper.setBackgroundResource(R.color.shop_checkIn_animationBackgroundColor);
        wrapper.addView(stampImageView);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shop_checkin_animation);
        // The listener receives the wrapper, the stamp view and the shop, so it has what it needs
        // when the animation ends.
        anim.setAnimationListener(new ShopRemoveAnimationListener(this, wrapper, stampImageView, shop));
        stampImageView.startAnimation(anim);
    }

    /**
     * Moves focus to a dummy view so that the search box loses focus, then hides the soft keyboard
     * using mView's window token; the fragment must be attached with its view created.
     */
    private void focusOutAndImeHide() {
        View focusView = mView.findViewById(R.id.focus_dummy);
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Queries shops within the check-in radius of the given point. The loader is held only in a
     * local variable, so onDestroy's cancellation does not reach it. Its results come back through
     * the request callback with code 0.
     */
    private void getCheckInStores(Location location) {
        ShopLoader mCheckInStoreManager = new ShopLoader(getContext());
        mCheckInStoreManager.putLocationParamsWithFlag(location.getLatitude(), location.getLongitude(), REQUEST_VALUE_DIST_CHECK_IN_STORE, REQUEST_VALUE_MAIN_SHOP_FLG);
        mCheckInStoreManager.callback = new ShopSearchRequestCallback(this, mCheckInStoreManager, 0);
        AppUtils.logCaller();
        mCheckInStoreManager.load();
    }

    /**
     * Starts a separate favorite-store load with callback code 0. This loader is local and is not
     * the one kept in favoriteStoreManager.
     */
    private void getFavoriteStores() {
        FavoriteStoreLoader mFavoriteStoreManager = new FavoriteStoreLoader(getContext());
        mFavoriteStoreManager.callback = new ShopSearchCallbacks(this, 0);
        mFavoriteStoreManager.reload();
    }

    /**
     * Same query as getCheckInStores but with the wider radius and no main-shop flag; results come
     * back through callback code 1.
     */
    private void getNearbyStores(Location location) {
        ShopLoader mNearbyShopManager = new ShopLoader(getContext());
        mNearbyShopManager.putLocationParams(location.getLatitude(), location.getLongitude(), REQUEST_VALUE_DIST_NEAR_BY_STORE);
        mNearbyShopManager.callback = new ShopSearchRequestCallback(this, mNearbyShopManager, 1);
        AppUtils.logCaller();
        mNearbyShopManager.load();
    }

    /**
     * Relies on onResume having just replaced mOfficialRecommendStoreListManager. Its results come
     * through code 5 and lead to putRecommendShopData.
     */
    private void getRecommendStores() {
        ServerListLoader mOfficialRecommendStoreListManager = this.mOfficialRecommendStoreListManager;
        mOfficialRecommendStoreListManager.callback = new ShopSearchCallbacks(this, 5);
        mOfficialRecommendStoreListManager.load();
    }

    private void setLoading(boolean isEnable) {
        int visibility;
        View loading = mView.findViewById(R.id.loading);
        if (isEnable) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        loading.setVisibility(visibility);
    }

    /**
     * An empty or null query stores nothing and installs the editor-action listener on the text
     * box. A non-empty query is kept in searchWord. Either way the search view stays expanded
     * without focus and the background overlay is hidden. The method always returns false.
     */
    private boolean setSearchWord(String query) {
        if (query == null || query.equals("")) {
            mSearchBox.setOnEditorActionListener(mOnEditorActionListener);
        } else {
            searchWord = query;
        }
        mSearchView.setIconified(false);
        mSearchView.clearFocus();
        mSearchViewBackground.setVisibility(View.GONE);
        return false;
    }

    /**
     * Adds one marker per check-in shop and stores the shop URL as the marker tag, which
     * onInfoWindowClick later reads back as a String. Markers are added without clearing earlier
     * ones.
     */
    private void setShopMarker() {
        if (mGoogleMap == null || mCheckInShopList == null || mCheckInShopList.size() == 0) {
            return;
        }
        // The marker icon is built once and shared by all markers.
        BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_high_density);
        for (Shop store : mCheckInShopList) {
            MarkerOptions shopMarker = new MarkerOptions();
            shopMarker.position(store.getLatLng());
            shopMarker.title(store.getShopName());
            shopMarker.icon(mBitmapDescriptor);
            Marker marker = mGoogleMap.addMarker(shopMarker);
            marker.setTag(store.getShopUrl());
        }
    }

    /**
     * Fetches the density-specific stamp image into the view; the CallDispatcher built with code
     * 12 carries the check-in, view and shop for the later steps.
     */
    private void setStampImage(Checkin checkin, ImageView stampImageView, Shop shop) {
        String downloadImageUrl = checkin.getStampImageForDensity(getResources());
        CallDispatcher loadingListener = new CallDispatcher(this, checkin, stampImageView, shop, 12);
        ImageLoader.load(MujiApplication.appContext, downloadImageUrl, null, stampImageView, null, loadingListener, false);
    }

    /**
     * A null view is ignored; otherwise the trans_loading child inside the given view is toggled,
     * not one inside mView.
     */
    private void setTransLoading(View childOfWebView, boolean isEnable) {
        int visibility;
        if (childOfWebView == null) {
            return;
        }
        View transLoading = childOfWebView.findViewById(R.id.trans_loading);
        if (isEnable) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        transLoading.setVisibility(visibility);
    }

    /**
     * Does nothing unless a child fragment tagged "MapFragment" exists. When touch exploration is
     * on, it first gives the permission announcement a click listener and a description. The
     * map-ready callback gets the flag and the location, which is null on the error path in
     * onLocationChangedCall.
     */
    private void setUpMap(Location location, boolean isOnceCalled) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("MapFragment");
        if (fragment != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            SupportMapFragment mapFragment = (MujiMapFragment) fragment;
            if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                ConstraintLayout permissionAnnouncement = mView.findViewById(R.id.permissionAnnouncement);
                permissionAnnouncement.setOnClickListener(new LangCheckedChangeListener(this, 0));
                permissionAnnouncement.setContentDescription(getContext().getString(R.string.info_ok_button));
            }
            mapFragment.getMapAsync(new ShopSearchMapReadyCallback(this, isOnceCalled, location));
        }
    }

    /**
     * Shows the follow dialog unless the current shop's id equals the shop code of some favorite.
     * For example, if the favorites hold codes A and B, shop B gets no dialog and shop C does.
     * Null or empty favorites always lead to the dialog. mShop must be non-null whenever there is
     * at least one favorite.
     */
    private void showFollowDialog() {
        if (this.favoriteStores != null) {
            if (this.favoriteStores.size() != 0) {
                for (FavoriteStore favoriteStore : this.favoriteStores) {
                    if (mShop.getShopId().equals(favoriteStore.getShopCode())) {
                        return;
                    }
                }
            }
        }
        CheckInShopFollowDialogFragment.newInstance(this, this.listener).show(getFragmentManager());
    }

    /**
     * createSearchUrl can return null, and that null is passed on to the intent unchanged.
     */
    private void showWebView(String searchWords) {
        String url = createSearchUrl(searchWords);
        getContext().startActivity(WebViewActivity.createIntent(
                getContext(),
                url,
                null,
                null)
        );
    }

    /**
     * Attaches the touch listener to the background overlay behind the search view.
     */
    private void touchListener(View childOfWebView) {
        childOfWebView.setOnTouchListener(new SearchTouchListener(this));
    }

    /**
     * Returns the empty extras instance instead of the extras the base fragment would provide.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * An expanded search view is collapsed first, and only a second back press, with the view
     * already iconified, finishes the activity. The method always reports the event as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (!mSearchView.isIconified()) {
            AppUtils.logCaller();
            mSearchView.setIconified(true);
            mSearchView.onActionViewCollapsed();
        } else {
            AppUtils.logCaller();
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowTimeoutDialog(false);
        setUseCache(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are looked up once here and kept in fields; the later display methods assume that
        // all of them are non-null.
        mView = layoutInflater.inflate(R.layout.fragment_shop_search, viewGroup, false);
        mSearchViewBackground = mView.findViewById(R.id.search_view_background);
        mSearchView = createSearchView(mView);
        LinearLayout mapWrapper = mView.findViewById(R.id.mapWrapper);
        // The layout root is cast to ConstraintLayout, so the root element of fragment_shop_search
        // has to be one.
        mapWrapper.addView(getMapArea(layoutInflater, (ConstraintLayout) mView));
        checkInShopRecycler = mView.findViewById(R.id.checkInShopRecycler);
        checkInNoShop = mView.findViewById(R.id.checkInNoShop);
        aboutCheckInShop = mView.findViewById(R.id.about_check_in_shop);
        aboutCheckInShop.setPaintFlags(aboutCheckInShop.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        stampBook = mView.findViewById(R.id.stampBook);
        stampBook.setPaintFlags(stampBook.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        findShopNeighborhoodButton = mView.findViewById(R.id.findShopNeighborhoodButton);
        findShopPrefecturesButton = mView.findViewById(R.id.findShopPrefecturesButton);
        followingShopArea = mView.findViewById(R.id.followingShopArea);
        followingShopButton = mView.findViewById(R.id.followingShopButton);
        followingShopRecycler = mView.findViewById(R.id.followingShopRecycler);
        // mSearchViewBackground is found at the top of this method, so it exists before the
        // listener is attached.
        touchListener(mSearchViewBackground);
        recommendShopRecycler = mView.findViewById(R.id.recommendShopRecycler);
        followShopRecommendNoShop = mView.findViewById(R.id.followShopRecommendNoShop);
        nearShopRecycler = mView.findViewById(R.id.nearShopRecycler);
        followShopNearNoShop = mView.findViewById(R.id.followShopNearNoShop);
        return mView;
    }

    /**
     * Cancels only the two loaders kept in fields; loaders created in local variables are not
     * tracked here.
     */
    @Override
    public void onDestroy() {
        AsyncTaskBase asyncTaskBase = favoriteStoreManager;
        if (asyncTaskBase != null) {
            asyncTaskBase.cancel();
        }
        AsyncTaskBase asyncTaskBase2 = mOfficialRecommendStoreListManager;
        if (asyncTaskBase2 != null) {
            asyncTaskBase2.cancel();
        }
        super.onDestroy();
    }

    /**
     * The title and tag set in setShopMarker are forwarded; a marker whose tag is not a String
     * would make the cast throw.
     */
    @Override
    public void onInfoWindowClick(Marker infowindow) {
        onInfoWindowClick(infowindow.getTitle(), (String) infowindow.getTag());
    }

    public void onInfoWindowClick(String title, String url) {
        // The URL is passed both as the address and as the fourth argument, with the marker title
        // in between.
        getContext().startActivity(WebViewActivity.createIntent(getContext(), url, title, url));
    }

    /**
     * Handles the case without a live fix: it rebuilds a location from the cached latitude and
     * longitude strings, falling back to resource defaults, and parseDouble throws if a stored
     * value is not numeric. The map is centered there, and both shop sections show their empty
     * states.
     */
    @Override
    public void onLocationChangedCall() {
        Context activity = getActivity();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String cacheLatitude = pref.getString("cacheLatitude", activity.getString(R.string.location_lattude_default));
        String cacheLongitude = pref.getString("cacheLongitude", activity.getString(R.string.location_longitude_default));
        Location location = new Location("cash");
        location.setLatitude(Double.parseDouble(cacheLatitude));
        location.setLongitude(Double.parseDouble(cacheLongitude));
        setUpMap(location, false);
        setLoading(false);
        putCheckInShopData(null);
        putNearShopData(null);
    }

    @Override
    public void onLocationChangedCall(Location location, boolean isErrorCall) {
        // On error or a missing location, the map is set up with the flag true and a possibly null
        // location, and both lists show their empty states. Otherwise the two shop queries and the
        // map setup start together.
        if (isErrorCall || location == null) {
            showErrorDialog(getString(R.string.errordialog_title), getString(R.string.errordialog_text_noGPS));
            setUpMap(location, true);
            setLoading(false);
            putCheckInShopData(null);
            putNearShopData(null);
        } else {
            getCheckInStores(location);
            getNearbyStores(location);
            setUpMap(location, false);
        }
    }

    @Override
    public void onMainTabChanged() {
    }

    /**
     * Clicking the marker whose window is open closes it and returns true, which consumes the
     * event so that the map does not act on it. Any other click records that marker's title, opens
     * its window and returns false, which leaves the map's default handling in place. Markers with
     * the same title count as the same marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTitle().equals(this.showMarkerTitle)) {
            this.showMarkerTitle = null;
            marker.hideInfoWindow();
            return true;
        }
        this.showMarkerTitle = marker.getTitle();
        marker.showInfoWindow();
        return false;
    }

    /**
     * Starts both loads each time the screen appears: the spinner turns on, any earlier loaders
     * are cancelled so their callbacks do not overlap with the new ones, and then new loaders are
     * created and started. The keyboard is hidden after the base class resumes.
     */
    @Override
    public void onResume() {
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.AnalyticsPageLabeling00021), new ContextData());
        setLoading(true);
        if (this.favoriteStoreManager != null) {
            this.favoriteStoreManager.cancel();
        }
        if (this.mOfficialRecommendStoreListManager != null) {
            this.mOfficialRecommendStoreListManager.cancel();
        }
        FavoriteStoreLoader favoriteStoreManager = new FavoriteStoreLoader(getContext());
        this.favoriteStoreManager = favoriteStoreManager;
        favoriteStoreManager.callback = mFavoriteStoreHandler;
        favoriteStoreManager.reload();
        // Has to be assigned before getRecommendStores, which uses this field without a null
        // check.
        this.mOfficialRecommendStoreListManager = new ShopListLoader(getActivity());
        getRecommendStores();
        super.onResume();
        focusOutAndImeHide();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sets the flag inherited from the base class each time the fragment stops.
        isNextPageOpen = true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Each link uses a URL built from a base-address resource and a path resource and opened
        // through createOnClickListener; the stamp book link uses a header action with code 10
        // instead.
        aboutCheckInShop.setOnClickListener(createOnClickListener(CommonUtils.joinUrlPath(
                getContext().getString(R.string.url_stamproom),
                getContext().getString(R.string.stamproom_about_id), false)));
        stampBook.setOnClickListener(new HeaderClickAction(10, this));
        findShopNeighborhoodButton.setOnClickListener(createOnClickListener(CommonUtils.joinUrlPath(
                getContext().getString(R.string.url_salespoint),
                getContext().getString(R.string.salespoint_search_id), true)));
        findShopPrefecturesButton.setOnClickListener(createOnClickListener(CommonUtils.joinUrlPath(
                getContext().getString(R.string.url_salespoint),
                getContext().getString(R.string.salespoint_area_id), true)));
        followingShopButton.setOnClickListener(createOnClickListener(CommonUtils.joinUrlPath(
                getContext().getString(R.string.url_salespoint),
                getContext().getString(R.string.salespoint_favorite_id), true)));
        // The header back button belongs to the hosting activity's layout, not to mView.
        getActivity().findViewById(R.id.header_button_back).setOnClickListener(buttonBackListener);
    }

    @Override
    public void updateActionBar() {
        // Clears the existing header items before setting the title and back button, so repeated
        // calls do not pile up items.
        clearHeaderItems();
        setMainTitle(getString(R.string.tab_shopsearch), getString(R.string.accessibility_logo));
        setButtonBack();
    }
}

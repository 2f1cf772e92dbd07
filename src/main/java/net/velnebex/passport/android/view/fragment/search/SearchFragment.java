/*
 * Builds a search screen around an AppCompat SearchView. It restyles the view's inner text box and
 * icons, then wires listener objects that hold this fragment and reach its views and state through
 * the static accessors. A chosen address is routed to a product detail, product list or web view
 * destination according to its resolved page type. The view fields are null until onCreateView
 * runs, while SuggestManager is created in onCreate. onResume focuses the box and raises the
 * keyboard unless the scan flag is set, and onPause and onStop drop focus and hide it.
 */
package net.velnebex.passport.android.view.fragment.search;

import action.HeaderClickAction;

import ui.SearchClickListener;
import ui.SearchCallback;
import ui.SearchEditorActionListener;
import ui.SearchTouchListener;
import ui.WebViewFragmentArgs;

import app.support2.AnalyticsTracker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.ResponseHandler;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import suggest.SuggestManager;
import adapter.SuggestClickListener;
import webview.PageTypeResolver;
import model.PageType;

import java.util.HashMap;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.InputChangeWatcher;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.helper.CustomNavHostFragment;

public class SearchFragment extends MujiBaseFragment {
    private View mView = null;
    private EditText searchBox;
    private RecyclerView suggestView;
    private ConstraintLayout storeHeader;
    private AppCompatButton searchStoreButton;
    private SearchView searchView;
    private View backgroundView;
    private BottomNavigationView bottomNavigationView;
    private AppCompatButton scanBarcodeButton;
    private SuggestManager suggestManager;
    private Drawable drawable;
    private String searchWord;
    private String inputText;
    /**
     * Every listener below is built when the fragment object is constructed, before any view
     * exists, so each can be attached as soon as its view is found.
     */
    private View.OnClickListener scanBarcodeListener = new HeaderClickAction(2, this);
    private View.OnClickListener buttonBackListener = new SearchClickListener(this, 1);
    /**
     * Three separate SearchCallback instances act as the query-text listener, the suggest response
     * handler and the suggestion click listener; they share no instance with one another.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchCallback(this);
    private TextView.OnEditorActionListener mOnEditorActionListener = new SearchEditorActionListener(0, this);
    private ResponseHandler mSuggestHandler = new SearchCallback(this);
    private SuggestClickListener suggestOnClickListener = new SearchCallback(this);

    /**
     * Besides returning the SearchView, this sets searchBox and drawable as side effects, so it
     * must run before anything reads those fields, such as the length filter in onCreateView.
     */
    private SearchView createSearchView(View view) {
        SearchView searchView = (SearchView) view.findViewById(R.id.searchView);
        searchBox = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchBox.setPadding(0, 0, 0, 0);
        searchBox.setHintTextColor(getContext().getResources().getColor(R.color.searchbox_hint));
        searchBox.setTextColor(getContext().getResources().getColor(R.color.gray800));
        ImageView icon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        icon.setImageResource(R.drawable.ic_search_gray_20);
        // The magnifier drawable is kept after replacing the image so updateActionBar can put it
        // back after clearing the icon.
        drawable = icon.getDrawable();
        ImageView voice = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_voice_btn);
        voice.setImageResource(R.drawable.selector_microphone_btn);
        ImageView icon2 = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        icon2.setColorFilter(getContext().getResources().getColor(R.color.placeholder), PorterDuff.Mode.SRC_ATOP);
        searchView.findViewById(androidx.appcompat.R.id.search_plate).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Expanding the view and disabling iconified mode keeps the text box visible at once
        // instead of a collapsed search icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.free_word));
        searchView.setOnQueryTextListener(onQueryTextListener);
        return searchView;
    }

    // Accessors used by the listener classes
    public static Drawable getDrawable(SearchFragment fragment) {
        return fragment.drawable;
    }

    public static ResponseHandler getSuggestHandler(SearchFragment fragment) {
        return fragment.mSuggestHandler;
    }

    public static AppCompatButton getScanBarcodeButton(SearchFragment fragment) {
        return fragment.scanBarcodeButton;
    }

    public static EditText getSearchBox(SearchFragment fragment) {
        return fragment.searchBox;
    }

    public static AppCompatButton getSearchStoreButton(SearchFragment fragment) {
        return fragment.searchStoreButton;
    }

    public static SearchView getSearchView(SearchFragment fragment) {
        return fragment.searchView;
    }

    public static ConstraintLayout getStoreHeader(SearchFragment fragment) {
        return fragment.storeHeader;
    }

    public static SuggestManager getSuggestManager(SearchFragment fragment) {
        return fragment.suggestManager;
    }

    public static SuggestClickListener getSuggestOnClickListener(SearchFragment fragment) {
        return fragment.suggestOnClickListener;
    }

    /**
     * Resolves the page type of the address, then rebinds the activity's header back and close
     * buttons to InputChangeWatcher modes 4 and 5, replacing the back listener set in
     * onViewCreated. Afterwards it navigates through the host fragment's NavController.
     */
    private void navigateWebView(String address) {
        NavController navController = ((CustomNavHostFragment) getActivity().getSupportFragmentManager()
            .findFragmentById(R.id.hostFragment)).getNavController();
        int pageType = PageTypeResolver.resolve(getContext(), address);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.findViewById(R.id.header_button_back).setOnClickListener(new InputChangeWatcher(mainActivity, 4));
        mainActivity = (MainActivity) getActivity();
        mainActivity.findViewById(R.id.header_global_close).setOnClickListener(new InputChangeWatcher(mainActivity, 5));
        // ProductDetail goes to productDetail, ProductList to productList, and OtherList or any
        // unmatched type to webView. A null address throws IllegalArgumentException in each of
        // these branches, while OtherDetail passes the address straight into WebViewFragmentArgs.
        if (PageType.ProductDetail.getType() == pageType) {
            if (address != null) {
                // The map is filled and then copied into the Bundle, so each containsKey check is
                // true. For address "a", the bundle holds web_view_url "a" and share_title null.
                HashMap hashMap = new HashMap();
                hashMap.put("web_view_url", address);
                hashMap.put("share_title", null);
                Bundle bundle = new Bundle();
                if (hashMap.containsKey("web_view_url")) {
                    bundle.putString("web_view_url", (String) hashMap.get("web_view_url"));
                }
                if (hashMap.containsKey("share_title")) {
                    bundle.putString("share_title", (String) hashMap.get("share_title"));
                }
                navController.navigate(R.id.productDetail, bundle, null);
            } else {
                throw new IllegalArgumentException(
                    "Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
        } else if (PageType.ProductList.getType() == pageType) {
            if (address != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("web_view_url", address);
                Bundle bundle = new Bundle();
                if (hashMap.containsKey("web_view_url")) {
                    bundle.putString("web_view_url", (String) hashMap.get("web_view_url"));
                }
                navController.navigate(R.id.productList, bundle, null);
            } else {
                throw new IllegalArgumentException(
                    "Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
        } else if (PageType.OtherDetail.getType() == pageType) {
            // The same address is given as both constructor arguments of WebViewFragmentArgs.
            navController.navigate(new WebViewFragmentArgs(address, address));
        } else if (PageType.OtherList.getType() == pageType) {
            if (address != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("web_view_url", address);
                Bundle bundle = new Bundle();
                if (hashMap.containsKey("web_view_url")) {
                    bundle.putString("web_view_url", (String) hashMap.get("web_view_url"));
                }
                navController.navigate(R.id.webView, bundle, null);
            } else {
                throw new IllegalArgumentException(
                    "Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
        } else {
            if (address != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("web_view_url", address);
                Bundle bundle = new Bundle();
                if (hashMap.containsKey("web_view_url")) {
                    bundle.putString("web_view_url", (String) hashMap.get("web_view_url"));
                }
                navController.navigate(R.id.webView, bundle, null);
            } else {
                throw new IllegalArgumentException(
                    "Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
        }
    }

    public static RecyclerView getSuggestView(SearchFragment fragment) {
        return fragment.suggestView;
    }

    public static void setInputText(SearchFragment fragment, String inputText) {
        fragment.inputText = inputText;
    }

    public static void setSuggestManager(SearchFragment fragment, SuggestManager suggestManager) {
        fragment.suggestManager = suggestManager;
    }

    public static void openWebView(SearchFragment fragment, String address) {
        fragment.navigateWebView(address);
    }

    public static boolean applySearchWord(SearchFragment fragment, String str) {
        return fragment.setSearchWord(str);
    }

    /**
     * A non-empty word is stored in searchWord. A null or empty one instead attaches the
     * editor-action listener to the box. In both cases the view stays expanded and loses focus,
     * and false is returned on every path.
     */
    private boolean setSearchWord(String str) {
        if (!TextUtils.isEmpty(str)) {
            searchWord = str;
        } else {
            searchBox.setOnEditorActionListener(mOnEditorActionListener);
        }
        searchView.setIconified(false);
        searchView.clearFocus();
        return false;
    }

    /**
     * Each call attaches a new SearchTouchListener in mode 0, so the suggestion list and the
     * background do not share one instance.
     */
    private void touchListener(View view) {
        view.setOnTouchListener(new SearchTouchListener(0, this));
    }

    /**
     * Builds the header with a back button where updateActionBar puts the hamburger menu, under
     * the same app title pair.
     */
    private void updateActionBarOnFocusEditText() {
        clearHeaderItems();
        setButtonBack();
        setMainTitle(getString(R.string.app_name), getString(R.string.app_name_ja));
    }

    /**
     * Returning empty extras means view-model factories get none of the default entries a fragment
     * would otherwise supply, such as its arguments.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; listeners may swap it later through setSuggestManager.
        suggestManager = new SuggestManager(getContext());
        // Looked up in the activity's layout, so the activity must already hold its content view
        // when this fragment is created.
        bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.nav_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search, container, false);
        searchView = createSearchView(mView);
        scanBarcodeButton = mView.findViewById(R.id.scanBarcodeButton);
        suggestView = mView.findViewById(R.id.suggestView);
        backgroundView = mView.findViewById(R.id.baseLayout);
        storeHeader = mView.findViewById(R.id.storeHeader);
        searchStoreButton = mView.findViewById(R.id.searchStoreButton);
        // The store button uses SearchClickListener mode 0, header back mode 1 and the voice
        // button mode 2, all sharing this fragment.
        searchStoreButton.setOnClickListener(new SearchClickListener(this, 0));
        // The page's own voice button (in the store header, beside the box) opens the voice overlay.
        mView.findViewById(R.id.voiceButton).setOnClickListener(new SearchClickListener(this, 2));
        touchListener(suggestView);
        touchListener(backgroundView);
        // LengthFilter cuts any input past 128 characters, so pasting 200 characters leaves the
        // first 128.
        searchBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        return mView;
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public void onPause() {
        // Focus is dropped on pause so that onResume decides afresh whether to focus the box.
        searchBox.clearFocus();
        super.onPause();
    }

    @Override
    public void onResume() {
        // A page view is tracked on every resume, before the base class's onResume runs.
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.context_screen_search),
            new ContextData());
        super.onResume();
        // When the base-class scan flag is set, it is reset and the keyboard is left down for this
        // resume only. Otherwise the box is made focusable, focused and the keyboard forced up
        // with flag 2 (SHOW_FORCED).
        if (isScanBarcodeFlg()) {
            setScanBarcodeFlg(false);
        } else {
            searchBox.setFocusable(true);
            searchBox.setFocusableInTouchMode(true);
            searchBox.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBox, 2);
        }
    }

    @Override
    public void onStop() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            searchBox.getWindowToken(), 0);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scanBarcodeButton.setOnClickListener(scanBarcodeListener);
        // Binds the activity-level back button, not one in this fragment's layout; navigateWebView
        // later replaces this binding.
        getActivity().findViewById(R.id.header_button_back).setOnClickListener(buttonBackListener);
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setHamburgerMenu();
        setMainTitle(getString(R.string.app_name), getString(R.string.app_name_ja));
        // The magnifier shows only after text was entered. If inputText is null or "", the icon is
        // disabled and blank; for "bag" it is enabled and the stored drawable restored.
        searchView.clearFocus();
        ImageView icon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        if (TextUtils.isEmpty(inputText)) {
            icon.setEnabled(false);
            icon.setImageDrawable(null);
        } else {
            icon.setEnabled(true);
            icon.setImageDrawable(drawable);
        }
    }
}

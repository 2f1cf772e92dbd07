/*
 * Drives the search screen's SearchView. Each text change switches the fragment between its idle
 * layout and its typing layout and, for non-blank text, sends a suggestion request through a fresh
 * SuggestManager. A suggestion response is parsed into category rows followed by SKU rows and
 * shown in a new adapter on the suggestion list. Submitting opens a web view for the URL-encoded
 * query, and a click on a suggestion row either opens a page or goes through that same submit
 * path.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.CategoryList;
import net.velnebex.passport.android.model.SkuList;
import net.velnebex.passport.android.model.Suggest;
import net.velnebex.passport.android.model.SuggestList;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.search.SearchFragment;

import org.json.JSONException;
import org.json.JSONObject;

import adapter.SuggestAdapter;
import adapter.SuggestClickListener;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;
import suggest.SuggestManager;

public final class SearchCallback implements SearchView.OnQueryTextListener, ResponseHandler, SuggestClickListener {
    /**
     * Every UI change goes through this fragment's static accessors; the callback keeps no other
     * state.
     */
    public final SearchFragment fragment;

    public SearchCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Always returns false, so the search view also applies its own default handling.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        SearchFragment fragment = this.fragment;
        ImageView imageView = (ImageView) SearchFragment.getSearchView(fragment).findViewById(R.id.search_mag_icon);
        // The magnifier icon is reset and re-enabled on every change, blank or not.
        imageView.setImageResource(2131231065);
        imageView.setEnabled(true);
        SearchFragment.setInputText(fragment, query);

        // A single space counts as blank and hides suggestions just like empty text; two spaces do
        // not.
        if (TextUtils.isEmpty(query) || query.equals(" ")) {
            ImageView closeButton = (ImageView) SearchFragment.getSearchView(fragment).findViewById(R.id.search_close_btn);
            closeButton.setEnabled(false);
            Drawable drawable = null;
            // A null drawable hides the close icon while it is disabled.
            closeButton.setImageDrawable(drawable);
            SearchFragment.getScanBarcodeButton(fragment).setVisibility(View.VISIBLE);
            SearchFragment.getStoreHeader(fragment).setVisibility(View.VISIBLE);
            SearchFragment.getSearchStoreButton(fragment).setVisibility(View.VISIBLE);
            SearchFragment.getSuggestView(fragment).setVisibility(View.INVISIBLE);
        } else {
            ImageView closeButton = (ImageView) SearchFragment.getSearchView(fragment).findViewById(R.id.search_close_btn);
            closeButton.setEnabled(true);
            closeButton.setImageDrawable(SearchFragment.getDrawable(fragment));
            SearchFragment.getScanBarcodeButton(fragment).setVisibility(View.GONE);
            SearchFragment.getStoreHeader(fragment).setVisibility(View.GONE);
            SearchFragment.getSearchStoreButton(fragment).setVisibility(View.GONE);
            SearchFragment.getSuggestView(fragment).setVisibility(View.VISIBLE);
            // Replaced on each non-blank keystroke; onSuccess later reads whichever manager the
            // fragment holds at that moment.
            SearchFragment.setSuggestManager(fragment, new SuggestManager(fragment.getContext()));

            SuggestManager suggestManager = SearchFragment.getSuggestManager(fragment);
            ResponseHandler handler = SearchFragment.getSuggestHandler(fragment);
            Context context = suggestManager.context;
            ResponseCallback params = MultiPurposeHandler.buildParams(context);
            // The raw, unencoded query text goes in under selectedFreeWordList.
            params.putEntry("selectedFreeWordList", query);
            // The request path is two string resources joined together.
            JSONObject response = suggestManager.request(
                    CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820935)), handler, params, false);
            // An immediately available response is delivered at once
            if (response != null && handler != null) {
                handler.onSuccess(response);
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchFragment fragment = this.fragment;
        String webViewUrl;

        try {
            // Spaces become "+" and other reserved characters become percent escapes, so "red
            // shoes" becomes "red+shoes".
            String encode = URLEncoder.encode(query, "UTF-8");

            // The encoded query fills the format argument of a string resource, and the result is
            // joined onto the base URL.
            webViewUrl = CommonUtils.joinUrlPath(fragment.getString(2131821772), fragment.getString(2131821852, encode), true);
        } catch (UnsupportedEncodingException e) {
            AppUtils.logException(e);
            // If encoding fails, the exception is logged and openWebView still runs, with a null
            // URL.
            webViewUrl = null;
        }
        AppUtils.logCaller();
        SearchFragment.openWebView(fragment, webViewUrl);

        // The SearchView treats true as fully handled; the value comes from applySearchWord.
        boolean handled = SearchFragment.applySearchWord(fragment, query);

        return handled;
    }

    @Override
    public void onFailed(String error) {
        // A failure is only logged, and the suggestions already shown stay as they are.
        AppUtils.logCaller();
    }

    @Override
    public void onSuccess(JSONObject response) {
        AppUtils.logCaller();
        Suggest suggest = new Suggest();
        try {
            // A parse error is logged, and the rows are still built from whatever the Suggest
            // holds.
            suggest.parse(response);
        } catch (JSONException e) {
            AppUtils.logException(e);
        }

        SearchFragment fragment = this.fragment;
        SuggestManager suggestManager = SearchFragment.getSuggestManager(fragment);
        List categoryList = suggest.getCategoryList();
        List skuList = suggest.getSkuList();
        ArrayList suggestLists = new ArrayList<>();
        for (CategoryList category : (List<CategoryList>) categoryList) {
            String url;
            // A category without a code gets a null URL, but its row is still added.
            if (!TextUtils.isEmpty(category.getCategoryCode())) {
                Object[] formatArgs = {category.getCategoryCode()};
                Context context = suggestManager.context;
                String path = context.getString(2131821861, formatArgs);
                url = CommonUtils.joinUrlPath(context.getString(2131821772), path, true);
            } else {
                url = null;
            }
            int type = SuggestList.SUGGEST_TYPE.CATEGORY.getType();
            String name = category.getName();
            suggestLists.add(new SuggestList(type, name, url));
        }
        // SKU rows come after all category rows and are built from the SKU and title instead of a
        // name and URL.
        for (SkuList skuItem : (List<SkuList>) skuList) {
            int type = SuggestList.SUGGEST_TYPE.SKU.getType();
            String sku = skuItem.getSku();
            String title = skuItem.getTitle();
            suggestLists.add(new SuggestList(type, sku, title));
        }

        SearchFragment.getSuggestView(fragment).setHasFixedSize(true);
        SearchFragment.getSuggestView(fragment).setNestedScrollingEnabled(true);
        RecyclerView suggestView = SearchFragment.getSuggestView(fragment);
        suggestView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        Context adapterContext = fragment.getContext();
        SuggestClickListener clickListener = SearchFragment.getSuggestOnClickListener(fragment);
        // Each response builds a new list and adapter that replace the earlier ones, so rows never
        // pile up across queries.
        SuggestAdapter adapter = new SuggestAdapter(0);
        adapter.items = suggestLists;
        adapter.context = adapterContext;
        adapter.clickListener = clickListener;
        SearchFragment.getSuggestView(fragment).setAdapter(adapter);
        SearchFragment.getSuggestView(fragment).getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSuccessWithErrorCode(int code) {
        // As with onFailed, an error code is only logged.
        AppUtils.logCaller();
    }

    /**
     * A category row opens its category page. A SKU row searches for the product title, as if it
     * had been typed and submitted.
     */
    @Override
    public void onSuggestClick(SuggestList item) {
        // The row's value is used as the page URL for a category and as the query text for any
        // other type.
        if (item.getType() == SuggestList.SUGGEST_TYPE.CATEGORY.getType()) {
            SearchFragment.openWebView(this.fragment, item.getValue());
        } else {
            onQueryTextSubmit(item.getValue());
        }
    }
}

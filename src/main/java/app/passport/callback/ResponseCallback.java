/*
 * A single class that acts as many small callbacks and adapters, with the integer kind choosing
 * the behaviour and the untyped target field holding the object each method casts to and works on.
 * The network methods onSuccess(JSONObject), onFailed and onSuccessWithErrorCode switch on kind to
 * send server replies to account, news, date-stamp, gift, paged-list, purchase-history, card-link
 * or review-count handlers. Other methods treat target as an HttpURLConnection, a
 * TransitionManager, a reflective Constructor, a sort comparator, a route set, a string TreeMap or
 * a view overlay. updateEndpointProfile fills a Pinpoint endpoint profile from account data and
 * preferences, and newConstructorFor picks an object constructor for a reflected type. Each method
 * only works when the instance was built with the kind and target it expects; any other target
 * fails its cast with ClassCastException.
 */
package app.passport.callback;

import okhttp3.Route;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.fragment.app.Fragment;

import gift.ModuleProvider;
import gift.GiftImageCallback;

import listener.TransitionScheduler;

import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.internal.core.PinpointContext;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfileLocation;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfileUser;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.internal.ObjectConstructor;

import app.dispatch.GiftListener;
import app.dispatch.GiftLoader;
import app.dispatch.LoadCallback;
import app.dispatch.NewsRequest;
import app.dispatch.PurchaseHistoryLoader;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.dispatch.SimpleMasterList;


import handle.ConnectionHandle;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

import news.Session;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.purchasehistory.PurchaseHistoryList;
import net.velnebex.passport.android.model.review.UserReviewCount;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.hamburger.ReviewListFragment;
import net.velnebex.passport.android.view.fragment.hamburger.HamburgerCallback;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.MyShopTabFragment;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import net.velnebex.passport.android.view.viewutil.Gender;
import net.velnebex.passport.android.view.viewutil.RestoreSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import check.Preconditions;
import component.ComponentHolder;
import connection.StatusCallback;
import creator.ErrorCreator;
import di.Singletons;
import factory.Combiner;
import filter.ListMapper;
import holder.ProviderHolder;
import image.DefaultCollectionConstructor;
import inject.Provider;
import loader.ImageLoader;
import location.LocationProvider;
import logging.DebugLogger;
import pinpoint.EndpointHelper;
import gcm.GcmRegistrar;
import app.util.SortComparator;
import app.image.StorageDirectory;
import task.TransitionRunnable;
import transition.TransitionEntry;
import transition.TransitionKey;
import transition.TransitionManager;
import transition.TransitionState;
import types.TypeToken;
import uuid.PayUuidUtil;

/**
 * Implements eight callback interfaces at once; which of their methods are meaningful for an
 * instance depends on the kind and target it was built with.
 */
public final class ResponseCallback implements OnSuccessListener, ObjectConstructor, TransitionScheduler, StatusCallback, ListMapper, ConnectionHandle, ResponseHandler, LoadCallback {

    /**
     * Selects the branch in the switch-based methods. Every constructor sets it, and it never
     * changes afterwards.
     */
    public final int kind;
    /**
     * Public and mutable: updateEndpointProfile overwrites it with the TargetingClient. The (kind,
     * boolean) constructor leaves it null until someone assigns it.
     */
    public Object target;

    /**
     * General constructor: the caller must pair kind with a target of the type that kind's methods
     * cast to, for example 27 with a ServerListLoader or 10 with a Constructor.
     */
    public ResponseCallback(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        int i;
        // Kinds 23 to 28 and 30 have their own branches. Any other kind falls to default, which
        // treats target as a HamburgerCallback and loads review counts.
        switch (this.kind) {
            case 23:
                ((HamburgerCallback) this.target).updateAccount(new Account(jSONObject));
                return;
            case 24:
                ShopFragmentHelper.logDebug("[FromMujiNewsDetailManager] onSuccess");
                News news = new News();
                news.fromJson(jSONObject);
                MyShopTabFragment itemHolder = (MyShopTabFragment) this.target;
                AppUtils.logCaller();
                ShopFragmentHelper.logDebug("[MyShopTabFragment]getMujiNewsDetail onSuccess.");
                // The news item is marked read before its page is opened, using the fragment's
                // context.
                new NewsRequest().markNewsRead(news, itemHolder.getContext());
                Fragment fragment = itemHolder;
                // The web view is opened with the link URL, title and share URL taken from the
                // parsed news.
                fragment.getContext().startActivity(WebViewActivity.createIntent(fragment.getContext(), news.getLinkUrl(), news.getTitle(), news.getShareUrl()));
                return;
            case 25:
                // Records the day of the last general-list fetch rather than the exact time.
                Context context = ((SimpleMasterList) this.target).context;
                Calendar instance = Calendar.getInstance();
                // Clears Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND (fields 11, 12, 13 and 14).
                // The resulting epoch millis are stored as a decimal string.
                instance.set(11, 0);
                instance.set(12, 0);
                instance.set(13, 0);
                instance.set(14, 0);
                // Calendar.getInstance uses the local time zone. For example, fetches at 09:10 and
                // at 21:55 on the same day both store that day's local midnight, so the stored
                // value only changes when the date changes.
                String valueOf = String.valueOf(instance.getTimeInMillis());
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit.putString("last_date_get_general_list", valueOf);
                // commit writes synchronously on the calling thread, unlike apply.
                edit.commit();
                return;
            case 26:
                GiftLoader giftLoader = (GiftLoader) this.target;
                giftLoader.getClass();
                // The gifts are parsed statically from the response and handed straight to the
                // loader's listener.
                ArrayList parseGifts = GiftLoader.parseGifts(jSONObject);
                giftLoader.listener.onGiftsLoaded(parseGifts);
                return;
            case 27:
                ServerListLoader serverListLoader = (ServerListLoader) this.target;
                serverListLoader.getClass();
                // Page 1 means a fresh load. Earlier items and the cached API file for this
                // loader's key are discarded, so the new first page does not mix with old results.
                if (serverListLoader.page == 1) {
                    serverListLoader.items.clear();
                    String cachedFilePath = ShopFragmentHelper.getCachedFilePath(serverListLoader.context, serverListLoader.getCacheKey(), StorageDirectory.API);
                    File file = new File(cachedFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                try {
                    // If the list key is present but not an array, an empty list is used. If the
                    // key is missing, org.json's get throws JSONException, which the catch below
                    // turns into onLoaded.
                    JSONArray jSONArray = jSONObject.get(serverListLoader.getListName()) instanceof JSONArray ? jSONObject.getJSONArray(serverListLoader.getListName()) : new JSONArray();
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        // The first element fixes the mode for the whole response: a nested array
                        // sets pageSize to 1, and anything else sets it to 2. Later elements reuse
                        // that stored value.
                        if (i2 != 0) {
                            i = serverListLoader.pageSize;
                        } else if (jSONArray.get(i2) instanceof JSONArray) {
                            serverListLoader.pageSize = 1;
                            i = 1;
                        } else {
                            serverListLoader.pageSize = 2;
                            i = 2;
                        }
                        ServerItem createItem = serverListLoader.createItem();
                        // In mode 1 the element is only fetched as a JSONArray, which throws if it
                        // is not one. In mode 2 the new item is filled from the element's
                        // JSONObject.
                        if (i == 1) {
                            jSONArray.getJSONArray(i2);
                        } else {
                            createItem.fromJson(jSONArray.getJSONObject(i2));
                        }
                        // Each item is both appended to the in-memory list and passed to saveItem.
                        serverListLoader.items.add(createItem);
                        serverListLoader.saveItem(createItem);
                    }
                    // If count is missing or not an integer, total stays 0, and the load is
                    // treated as finished.
                    int i3 = 0;
                    if (jSONObject.has("count")) {
                        try {
                            i3 = jSONObject.getInt("count");
                        } catch (JSONException unused) {
                        }
                    }
                    serverListLoader.total = i3;
                    // Loading stops when the server reports no total or the loaded items have
                    // reached it. For example, with count 45 and 20 items loaded, hasMore becomes
                    // true.
                    if (i3 == 0 || serverListLoader.items.size() >= serverListLoader.total) {
                        serverListLoader.hasMore = false;
                        serverListLoader.stop();
                    } else {
                        // URLs that contain the url_get_haiden_goods string advance page by one.
                        // All others set page to the next item position, so 20 loaded items give
                        // page 21.
                        if (serverListLoader.getUrl().contains(serverListLoader.context.getString(R.string.url_get_haiden_goods))) {
                            serverListLoader.page++;
                        } else {
                            serverListLoader.page = serverListLoader.items.size() + 1;
                        }
                        serverListLoader.hasMore = true;
                    }
                    // The callback receives the raw response only after the loader's items, total,
                    // page and hasMore have been updated.
                    serverListLoader.callback.onSuccess(jSONObject);
                    return;
                } catch (Exception e) {
                    AppUtils.logCaller();
                    AppUtils.logException(e);
                    serverListLoader.callback.onLoaded(serverListLoader);
                    return;
                }
            case 30:
                // Card link (hamburger.Constants.ACTION_LINK_MUJI_CARD): the target handles it.
                ((ResponseHandler) this.target).onSuccess(jSONObject);
                return;
            case 28:
                PurchaseHistoryList purchaseHistoryList = new PurchaseHistoryList(jSONObject);
                // A non-empty page is appended to the items from earlier pages.
                if (!purchaseHistoryList.getPurchaseHistoryList().isEmpty()) {
                    PurchaseHistoryLoader purchaseHistoryLoader = (PurchaseHistoryLoader) this.target;
                    purchaseHistoryLoader.items.addAll(purchaseHistoryList.getPurchaseHistoryList());
                    PurchaseHistoryLoader purchaseHistoryLoader2 = (PurchaseHistoryLoader) this.target;
                    // Loading stays true while the server count exceeds what is held. For example,
                    // a count of 50 with 30 items after the append leaves loading true.
                    purchaseHistoryLoader2.loading = purchaseHistoryList.getCount() > purchaseHistoryLoader2.items.size();
                    AppUtils.logCaller();
                    purchaseHistoryLoader2.items.size();
                    AppUtils.logCaller();
                    List purchaseHistoryList2 = purchaseHistoryList.getPurchaseHistoryList();
                    // The fragment receives only this response's items, not the accumulated list.
                    purchaseHistoryLoader2.fragment.onSuccess(purchaseHistoryList2);
                    return;
                }
                ((PurchaseHistoryLoader) this.target).items.clear();
                ((PurchaseHistoryLoader) this.target).loading = false;
                String string = ((PurchaseHistoryLoader) this.target).context.getString(R.string.msg_error_no_result_get);
                ((PurchaseHistoryLoader) this.target).fragment.onFailed(string);
                return;
            default:
                // Review counts come from the nested data object. If it is missing or malformed,
                // the exception is logged and the callback is cancelled.
                HamburgerCallback hamburgerCallback = (HamburgerCallback) this.target;
                UserReviewCount userReviewCount = new UserReviewCount();
                try {
                    userReviewCount.fromJson(jSONObject.getJSONObject("data"));
                    hamburgerCallback.updateReviewCounts(userReviewCount);
                    return;
                } catch (JSONException e2) {
                    AppUtils.logException(e2);
                    hamburgerCallback.onCancel();
                    return;
                }
        }
    }

    /**
     * The flag is not read, and target stays null until it is assigned directly.
     */
    public ResponseCallback(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * Builds the container target itself. Kind 2 gets a LinkedHashMap sized (int)(8 / 0.75 + 1) =
     * 11, so eight entries fit without resizing at the default load factor. Kind 16 gets a TreeMap
     * used by putEntry and toString. Every other kind gets the LinkedHashSet that removeRoute
     * works on.
     */
    public ResponseCallback(int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 2:
                this.target = new LinkedHashMap((int) (8 / 0.75f + 1.0f));
                return;
            case 16:
                this.target = new TreeMap();
                return;
            default:
                this.target = new LinkedHashSet();
                return;
        }
    }

    /**
     * Kind 13 keeps the view group's overlay so that removeOverlayView can take views off it.
     */
    public ResponseCallback(ViewGroup viewGroup) {
        this.kind = 13;
        this.target = viewGroup.getOverlay();
    }

    @Override
    public void onSuccess(Object obj) {
        Location location = (Location) obj;
        ((LocationProvider) this.target).lastLocationListener.onLastLocationResult(location);
    }

    private void onMessage(String message) {
    }

    private void onCode(int code) {
    }

    @Override
    public InputStream openInputStream() {
        try {
            return ((HttpURLConnection) this.target).getInputStream();
        } catch (UnknownServiceException e) {
            MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not get the input stream, protocol does not support input. (%s)", e));
            return null;
        } catch (Exception e2) {
            MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not get the input stream. (%s)", e2));
            return null;
        } catch (Error e3) {
            MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not get the input stream. (%s)", e3));
            return null;
        }
    }

    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        Collections.sort(list, (SortComparator) this.target);
        return list;
    }

    @Override
    public int getResponseCode2() {
        try {
            return ((HttpURLConnection) this.target).getResponseCode();
        } catch (Exception e) {
            MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not get response code. (%s)", e));
            return -1;
        } catch (Error e2) {
            MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not get response code. (%s)", e2));
            return -1;
        }
    }

    @Override
    public void scheduleTransition(TransitionKey transitionKey, TransitionState transitionState) {
        TransitionEntry transitionEntry;
        TransitionManager transitionManager = (TransitionManager) this.target;
        // A null token removes every pending callback on the handler. Any earlier scheduled step
        // is cancelled even if the key turns out not to be found.
        transitionManager.handler.removeCallbacksAndMessages(null);
        int size = transitionManager.entries.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (transitionKey == ((TransitionEntry) transitionManager.entries.get(i)).key) {
                break;
            } else {
                i++;
            }
        }
        if (i == -1) {
            return;
        }
        int i2 = i + 1;
        if (i2 < transitionManager.entries.size()) {
            transitionEntry = (TransitionEntry) transitionManager.entries.get(i2);
        } else {
            transitionEntry = null;
        }
        TransitionRunnable transitionRunnable = new TransitionRunnable(this, transitionEntry, transitionState, transitionKey, 3);
        // The key is passed as the token, which lets cancelCallbacks remove exactly this runnable.
        // The runnable fires 200 ms after the current uptime.
        transitionManager.handler.postAtTime(transitionRunnable, transitionKey, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public void close() {
        InputStream openInputStream = openInputStream();
        if (openInputStream != null) {
            try {
                openInputStream.close();
            } catch (Exception e) {
                MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not close the input stream. (%s)", e));
            } catch (Error e2) {
                MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not close the input stream. (%s)", e2));
            }
        }
        ((HttpURLConnection) this.target).disconnect();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void cancelCallbacks(TransitionKey transitionKey, TransitionState transitionState) {
        ((TransitionManager) this.target).handler.removeCallbacksAndMessages(transitionKey);
    }

    @Override
    public void bindSession(Session session) {
        DebugLogger.logDebugHeadless();
        ProviderHolder providerHolder = (ProviderHolder) this.target;
        providerHolder.value = providerHolder.provider.resolve(new PayUuidUtil(25));
    }

    @Override
    public String getResponseMessage2() {
        try {
            return ((HttpURLConnection) this.target).getResponseMessage();
        } catch (Exception e) {
            MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not get the response message. (%s)", e));
            return null;
        } catch (Error e2) {
            MobileCore.f(LoggingMode.WARNING, "a", String.format("Could not get the response message. (%s)", e2));
            return null;
        }
    }

    @Override
    public String getHeaderField2(String str) {
        return ((HttpURLConnection) this.target).getHeaderField(str);
    }

    /**
     * Requires a GiftImageCallback in target and throws IllegalStateException if it is null. Three
     * ModuleProvider modes (0, 2 and 1) form the base: the first two are wrapped with
     * Singletons.of, and the third is stored unwrapped as a factory. Four Combiners with modes 2,
     * 3, 0 and 1 each take those same three inputs.
     */
    public ComponentHolder buildComponents() {
        GiftImageCallback giftImageCallback = (GiftImageCallback) this.target;
        if (giftImageCallback != null) {
            ComponentHolder componentHolder = new ComponentHolder();
            componentHolder.firstProvider = Singletons.of(new ModuleProvider(giftImageCallback, 0));
            Provider provider = Singletons.of(new ModuleProvider(giftImageCallback, 2));
            componentHolder.secondProvider = provider;
            componentHolder.thirdFactory = new ModuleProvider(giftImageCallback, 1);
            componentHolder.fourthProvider = Singletons.of(new Combiner((Provider) componentHolder.firstProvider, provider, (ModuleProvider) componentHolder.thirdFactory, 2));
            componentHolder.fifthProvider = Singletons.of(new Combiner((Provider) componentHolder.firstProvider, (Provider) componentHolder.secondProvider, (ModuleProvider) componentHolder.thirdFactory, 3));
            componentHolder.sixthProvider = Singletons.of(new Combiner((Provider) componentHolder.firstProvider, (Provider) componentHolder.secondProvider, (ModuleProvider) componentHolder.thirdFactory, 0));
            componentHolder.seventhProvider = Singletons.of(new Combiner((Provider) componentHolder.firstProvider, (Provider) componentHolder.secondProvider, (ModuleProvider) componentHolder.thirdFactory, 1));
            return componentHolder;
        }
        throw new IllegalStateException(GiftImageCallback.class.getCanonicalName() + " must be set");
    }

    /**
     * Synchronized on this instance. It works on the LinkedHashSet that the kind-only constructor
     * creates for the default kinds, and a null route is rejected by the precondition before
     * removal.
     */
    public synchronized void removeRoute(Route route) {
        Preconditions.requireNonNull(route, "route");
        ((LinkedHashSet) this.target).remove(route);
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
    }

    @Override
    public Object construct() {
        Constructor constructor = (Constructor) this.target;
        try {
            return constructor.newInstance(null);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e2) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e2.getTargetException());
        } catch (IllegalAccessException e3) {
            // newConstructorFor made the constructor accessible before wrapping it, so an access
            // failure here is treated as an impossible state.
            throw new AssertionError(e3);
        }
    }

    /**
     * With a null account, nothing is touched, not even target. Otherwise target is replaced with
     * the manager's TargetingClient, which is read back further down.
     */
    public void updateEndpointProfile(Context context, PinpointManager pinpointManager, Account account, List<Gift> gifts, boolean remindPushOn, boolean campaignPushOn) {
        if (account == null) {
            return;
        }
        TargetingClient targetingClient = pinpointManager.c;
        this.target = targetingClient;
        EndpointProfile profile = targetingClient.a();
        EndpointHelper.beforeLocationUpdate(context);
        profile.e = new EndpointProfileLocation(pinpointManager.a);
        EndpointHelper.afterLocationUpdate(context);
        EndpointProfileUser user = new EndpointProfileUser();
        String barcodeNo = PreferenceManager.getDefaultSharedPreferences(context).getString("barcodeNo", "");
        // A missing or empty barcodeNo preference is stored as an empty string.
        user.a = barcodeNo == null || barcodeNo.equals("") ? "" : barcodeNo;
        ArrayList nicknames = new ArrayList();
        nicknames.add(account.getNickName());
        user.b("ProfileNickname", nicknames);
        ArrayList genders = new ArrayList();
        // Gender code "1" maps to Male and "2" to Female. An empty value or any other code maps to
        // Unknown.
        if (!account.getGender().isEmpty()) {
            if (account.getGender().equals("1")) {
                genders.add(Gender.Male.getGenderName());
            } else if (account.getGender().equals("2")) {
                genders.add(Gender.Female.getGenderName());
            } else {
                genders.add(Gender.Unknown.getGenderName());
            }
        } else {
            genders.add(Gender.Unknown.getGenderName());
        }
        user.b("ProfileGender", genders);
        ArrayList birthYears = new ArrayList();
        ArrayList birthMonths = new ArrayList();
        ArrayList birthDays = new ArrayList();
        // birthday is stored as yyyyMMdd
        if (!account.getBirthday().isEmpty()) {
            birthYears.add(account.getBirthday().substring(0, 4));
            birthMonths.add(account.getBirthday().substring(4, 6));
            birthDays.add(account.getBirthday().substring(6));
        }
        user.b("ProfileBirthYear", birthYears);
        user.b("ProfileBirthMonth", birthMonths);
        user.b("ProfileBirthDay", birthDays);
        ArrayList mileTotals = new ArrayList();
        mileTotals.add(String.valueOf(account.getTotalMile()));
        user.b("MileTotal", mileTotals);
        ArrayList milePushStages = new ArrayList();
        milePushStages.add(account.getMilePushStage());
        user.b("MilePushStage", milePushStages);
        ArrayList coupons = new ArrayList();
        // A null gift list sends an empty CouponList rather than skipping the attribute.
        if (gifts != null) {
            for (Gift gift : gifts) {
                coupons.add(gift.getCouponId());
            }
        }
        user.b("CouponList", coupons);
        ArrayList unreadNormal = new ArrayList();
        unreadNormal.add(String.valueOf(account.getUnreadNotice()));
        user.b("UnreadNoticeNormal", unreadNormal);
        ArrayList unreadImportant = new ArrayList();
        unreadImportant.add(String.valueOf(account.getUnreadImportantNews()));
        user.b("UnreadNoticeImportant", unreadImportant);
        ArrayList favoriteArticles = new ArrayList();
        // The preference is expected to hold a JSON array of strings. If parsing fails part-way,
        // the stack trace is printed and the strings read before the failure are kept.
        String favoriteArticleJson = PreferenceManager.getDefaultSharedPreferences(context).getString("favoriteArticleList", "");
        if (!favoriteArticleJson.equals("")) {
            try {
                JSONArray array = new JSONArray(favoriteArticleJson);
                for (int i = 0; i < array.length(); i++) {
                    favoriteArticles.add(array.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        user.b("FavoriteArticleList", favoriteArticles);
        ArrayList lastCheckInStores = new ArrayList();
        // An empty stored store name gives an empty list, not a list holding an empty string.
        if (!GcmRegistrar.getString(context, "lastCheckInStoreName").isEmpty()) {
            lastCheckInStores.add(GcmRegistrar.getString(context, "lastCheckInStoreName"));
        }
        user.b("LastCheckinStoreName", lastCheckInStores);
        ArrayList cartFlags = new ArrayList();
        // The cart attribute is the static pinpointReady flag sent as the string "true" or
        // "false".
        if (MujiApplication.pinpointReady) {
            cartFlags.add("true");
        } else {
            cartFlags.add("false");
        }
        user.b("ItemsInTheCart", cartFlags);
        ArrayList passportIds = new ArrayList();
        // PassportID is read through GcmRegistrar's barcodeNo entry, separately from the
        // default-preferences barcodeNo used for the user ID above.
        passportIds.add(GcmRegistrar.getString(context, "barcodeNo"));
        user.b("PassportID", passportIds);
        profile.h = user;
        // The two push flags are sent as single-element lists holding "on" or "off".
        profile.b("RemindPush", Arrays.asList(new String[]{remindPushOn ? "on" : "off"}));
        profile.b("CampaignPush", Arrays.asList(new String[]{campaignPushOn ? "on" : "off"}));
        ArrayList restoreSettings = new ArrayList();
        // One name is added for each linked login or account the user has. If none are linked, the
        // list is empty.
        if (account.hasEcMailAddress()) {
            restoreSettings.add(RestoreSetting.NetStore.getRestoreSettingName());
        }
        if (account.hasCreditCardNo()) {
            restoreSettings.add(RestoreSetting.MUJICard.getRestoreSettingName());
        }
        if (account.hasLineUserId()) {
            restoreSettings.add(RestoreSetting.Line.getRestoreSettingName());
        }
        if (account.hasFacebookId()) {
            restoreSettings.add(RestoreSetting.Facebook.getRestoreSettingName());
        }
        if (account.hasTwitterId()) {
            restoreSettings.add(RestoreSetting.Twitter.getRestoreSettingName());
        }
        if (account.hasAppleId()) {
            restoreSettings.add(RestoreSetting.Apple.getRestoreSettingName());
        }
        if (account.hasGoogleId()) {
            restoreSettings.add(RestoreSetting.Google.getRestoreSettingName());
        }
        profile.b("RestoreSetting", restoreSettings);
        ArrayList osVersions = new ArrayList();
        // There is no separator, so a release of "13" gives "Android13".
        osVersions.add("Android" + Build.VERSION.RELEASE);
        profile.b("OSversion", osVersions);
        TargetingClient client = (TargetingClient) this.target;
        // Entries from the client's two concurrent maps are copied onto the profile: string-list
        // values through profile.b and Double values through profile.c.
        ConcurrentHashMap globalAttributes = client.b;
        if (!globalAttributes.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) globalAttributes.entrySet()) {
                profile.b((String) entry.getKey(), (List) entry.getValue());
            }
        }
        ConcurrentHashMap globalMetrics = client.c;
        if (!globalMetrics.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) globalMetrics.entrySet()) {
                profile.c((String) entry.getKey(), (Double) entry.getValue());
            }
        }
        client.b(profile);
        AppUtils.logCaller();
        PinpointContext pinpointContext = profile.a;
        pinpointContext.m.d();
        AppUtils.logCaller();
        String profileLocation = profile.e.a;
        AppUtils.logCaller();
        String endpointUserId = profile.h.a;
        AppUtils.logCaller();
        pinpointContext.m.e();
        AppUtils.logCaller();
        profile.d();
        AppUtils.logCaller();
        Objects.toString(user.b);
        AppUtils.logCaller();
        Objects.toString(Collections.unmodifiableMap(profile.b));
        AppUtils.logCaller();
    }

    /**
     * Tries three sources in order. Types registered in the map are rejected first; then comes an
     * accessible no-argument constructor, then a default for collection and map types. ImageLoader
     * is the last resort.
     */
    public ObjectConstructor newConstructorFor(TypeToken typeToken) {
        Map map = (Map) this.target;
        Type type = typeToken.type;
        // types that have an entry in the map are rejected
        if (map.get(type) != null) {
            throw new ClassCastException();
        } else if (map.get(typeToken.rawType) != null) {
            throw new ClassCastException();
        }
        Class cls = typeToken.rawType;
        ObjectConstructor constructorCreator = null;
        // Abstract classes are skipped, and so are interfaces, because their modifiers include
        // abstract.
        if (!Modifier.isAbstract(cls.getModifiers())) {
            try {
                // Only a zero-argument constructor is considered. If there is none,
                // NoSuchMethodException is swallowed and the defaults below are tried.
                Constructor declaredConstructor = cls.getDeclaredConstructor(new Class[0]);
                String constructorError;
                try {
                    declaredConstructor.setAccessible(true);
                    constructorError = null;
                } catch (Exception e) {
                    // If the constructor cannot be made accessible, the failure is recorded in an
                    // ErrorCreator instead of being thrown here. The message names the constructor
                    // as class name, '#', simple name and parameter list; a no-argument
                    // constructor of a.b.Item reads "a.b.Item#Item()".
                    StringBuilder sb = new StringBuilder("Failed making constructor '");
                    StringBuilder sb2 = new StringBuilder(declaredConstructor.getDeclaringClass().getName());
                    sb2.append('#');
                    sb2.append(declaredConstructor.getDeclaringClass().getSimpleName());
                    sb2.append('(');
                    Class[] parameterTypes = declaredConstructor.getParameterTypes();
                    for (int i = 0; i < parameterTypes.length; i++) {
                        if (i > 0) {
                            sb2.append(", ");
                        }
                        sb2.append(parameterTypes[i].getSimpleName());
                    }
                    sb2.append(')');
                    sb.append(sb2.toString());
                    sb.append("' accessible; either change its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: ");
                    sb.append(e.getMessage());
                    constructorError = sb.toString();
                }
                if (constructorError != null) {
                    constructorCreator = new ErrorCreator(constructorError, 1);
                } else {
                    // On success the constructor is wrapped in a kind-10 instance of this class,
                    // whose construct method invokes it.
                    constructorCreator = new ResponseCallback(10, declaredConstructor);
                }
            } catch (NoSuchMethodException unused) {
            }
        }
        if (constructorCreator != null) {
            return constructorCreator;
        }
        ObjectConstructor defaultCreator = null;
        if (Collection.class.isAssignableFrom(cls)) {
            // The checks run from the most specific interface down, because a SortedSet is also a
            // Set and would otherwise match the Set branch.
            if (SortedSet.class.isAssignableFrom(cls)) {
                defaultCreator = new PayUuidUtil(22);
            } else if (EnumSet.class.isAssignableFrom(cls)) {
                defaultCreator = new com.google.gson.internal.EnumCollectionConstructor(type, 1);
            } else if (Set.class.isAssignableFrom(cls)) {
                defaultCreator = new DefaultCollectionConstructor(23);
            } else if (Queue.class.isAssignableFrom(cls)) {
                defaultCreator = new PayUuidUtil(23);
            } else {
                defaultCreator = new DefaultCollectionConstructor(24);
            }
        } else if (Map.class.isAssignableFrom(cls)) {
            // EnumMap must match exactly. ConcurrentNavigableMap is tested before ConcurrentMap,
            // which it extends, and both come before SortedMap.
            if (cls == EnumMap.class) {
                defaultCreator = new com.google.gson.internal.EnumCollectionConstructor(type, 0);
            } else if (ConcurrentNavigableMap.class.isAssignableFrom(cls)) {
                defaultCreator = new DefaultCollectionConstructor(20);
            } else if (ConcurrentMap.class.isAssignableFrom(cls)) {
                defaultCreator = new PayUuidUtil(20);
            } else if (SortedMap.class.isAssignableFrom(cls)) {
                defaultCreator = new DefaultCollectionConstructor(21);
            } else if (!(type instanceof ParameterizedType) || String.class.isAssignableFrom(new TypeToken(((ParameterizedType) type).getActualTypeArguments()[0]).rawType)) {
                defaultCreator = new DefaultCollectionConstructor(22);
            } else {
                defaultCreator = new PayUuidUtil(21);
            }
        }
        if (defaultCreator != null) {
            return defaultCreator;
        }
        // Used for any other type, such as a concrete class with no zero-argument constructor, or
        // an abstract class that is neither a collection nor a map.
        return new ImageLoader(cls);
    }

    @Override
    public void onFailed(String str) {
        // Kind 30 forwards the failure, and kind 23 ignores it. Kind 24 only logs, kind 26 tells a
        // non-null gift listener, and kind 27 reports through onLoaded. Kind 28 uses the shared
        // failure handler, and any other kind resets the review counters.
        int i = this.kind;
        if (i == 30) {
            ((ResponseHandler) this.target).onFailed(str);
            return;
        }
        if (i != 23) {
            if (i != 24) {
                if (i != 26) {
                    if (i == 27) {
                        ServerListLoader serverListLoader = (ServerListLoader) this.target;
                        serverListLoader.callback.onLoaded(serverListLoader);
                        serverListLoader.getClass();
                        return;
                    } else if (i != 28) {
                        HamburgerCallback hamburgerCallback = (HamburgerCallback) this.target;
                        AppUtils.logCaller();
                        // The HamburgerCallback's own target must be a ReviewListFragment. All
                        // four of its count views are reset to "0" on failure.
                        ReviewListFragment reviewListFragment = (ReviewListFragment) hamburgerCallback.target;
                        ReviewListFragment.getReviewCommentCountTextView(reviewListFragment).setText("0");
                        ReviewListFragment.getRecommendCountTextView(reviewListFragment).setText("0");
                        ReviewListFragment.getFollowerCountTextView(reviewListFragment).setText("0");
                        ReviewListFragment.getFollowCountTextView(reviewListFragment).setText("0");
                        return;
                    } else {
                        AppUtils.logCaller();
                        PurchaseHistoryLoader.handleFailure((PurchaseHistoryLoader) this.target);
                        return;
                    }
                }
                GiftListener giftListener = ((GiftLoader) this.target).listener;
                if (giftListener != null) {
                    giftListener.onLoadFailed();
                    return;
                }
                return;
            }
            ShopFragmentHelper.logDebug("[FromMujiNewsDetailManager] onFailed errorMessage:" + str);
            AppUtils.logCaller();
            ShopFragmentHelper.logDebug("[MyShopTabFragment]getMujiNewsDetail onFailed.");
        }
    }

    @Override
    public void onSuccessWithErrorCode(int i) {
        // Mirrors onFailed's routing, except that kind 26 calls the listener's onCancel, kind 27
        // calls its callback's onCancel instead of onLoaded, and other kinds cancel the
        // HamburgerCallback instead of zeroing its counters.
        int i2 = this.kind;
        if (i2 == 30) {
            ((ResponseHandler) this.target).onSuccessWithErrorCode(i);
            return;
        }
        if (i2 != 23) {
            if (i2 != 24) {
                if (i2 != 26) {
                    if (i2 != 27) {
                        if (i2 != 28) {
                            ((HamburgerCallback) this.target).onCancel();
                            return;
                        }
                        AppUtils.logCaller();
                        PurchaseHistoryLoader.handleFailure((PurchaseHistoryLoader) this.target);
                        return;
                    }
                    ((ServerListLoader) this.target).callback.onCancel();
                    return;
                }
                GiftListener giftListener = ((GiftLoader) this.target).listener;
                if (giftListener != null) {
                    giftListener.onCancel();
                    return;
                }
                return;
            }
            ShopFragmentHelper.logDebug("[FromMujiNewsDetailManager] onSuccessWithErrorCode resultCode:" + i);
            AppUtils.logCaller();
            ShopFragmentHelper.logDebug("[MyShopTabFragment]getMujiNewsDetail onFailed.");
        }
    }

    public void putEntry(String str, String str2) {
        ((TreeMap) this.target).put(str, str2);
    }

    public void removeOverlayView(View view) {
        ((ViewGroupOverlay) this.target).remove(view);
    }

    @Override
    public String toString() {
        // Kind 11 prints its map with the map's own toString, and kinds other than 11 and 16 use
        // Object's default.
        int i = this.kind;
        if (i == 11) {
            return ((Map) this.target).toString();
        }
        if (i != 16) {
            return super.toString();
        }
        TreeMap treeMap = (TreeMap) this.target;
        if (treeMap == null) {
            return null;
        }
        // Kind 16 writes each pair quoted, in key order, each followed by a comma, with no braces.
        // For example, a->1 and b->2 give "a":"1","b":"2", with a trailing comma. An empty map
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
            sb.append("\"");
            sb.append((String) entry.getKey());
            sb.append("\":\"");
            sb.append((String) entry.getValue());
            sb.append("\",");
        }
        return sb.toString();
    }
}

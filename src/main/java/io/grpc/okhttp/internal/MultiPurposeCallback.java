package io.grpc.okhttp.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.shop.adapter.MyShopAdapter;

import app.dispatch.AccountRepository;
import app.dispatch.GiftListener;
import app.dispatch.LoadCallback;
import app.dispatch.LoginListener;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import dispatch.AccountCallback;
import gcm.GcmRegistrar;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.SchemeActivity;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.other.GlobalCouponFragment;
import net.velnebex.passport.android.fragment.other.HemmingSettingAdapter;
import net.velnebex.passport.android.fragment.other.HemmingSettingListFragment;
import net.velnebex.passport.android.fragment.other.RestoreCardClickListener;
import net.velnebex.passport.android.fragment.other.RestoreCardFragment;
import net.velnebex.passport.android.fragment.other.RestoreMailClickListener;
import net.velnebex.passport.android.fragment.other.RestoreMailFragment;
import net.velnebex.passport.android.fragment.other.SignUpSettingsFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.adapter.myshop.FavoriteDialogRunnable;
import net.velnebex.passport.android.view.adapter.myshop.ItemUpdateRunnable;
import net.velnebex.passport.android.view.adapter.myshop.LikeRunnable;
import net.velnebex.passport.android.view.adapter.myshop.NewsListLikeRunnable;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsAdapter;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsListAdapter;
import net.velnebex.passport.android.view.adapter.myshop.NewsAnimationListener;
import net.velnebex.passport.android.view.adapter.myshop.UnlikeRunnable;
import net.velnebex.passport.android.view.adapter.myshop.NewsListUnlikeRunnable;
import net.velnebex.passport.android.view.fragment.myshop.MyShopNearbyInfoListFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.viewutil.ModeSwitchMap;
import net.velnebex.passport.android.view.viewutil.VoiceUIView;

import voice.ActionType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's multi-purpose callback: kind selects what the owner is and what each event does.
 * 11 account fetch for an AccountCallback; 12 gifts of GlobalCouponFragment; 13 hemming list of
 * HemmingSettingListFragment; 15 / 17 barcode change of the restore-by-card / restore-by-mail
 * click listeners; 18 account of SignUpSettingsFragment; 10 master list of SchemeActivity (the
 * link is routed once the list has been reloaded, or its reload failed); 19 / 20 like toggle of a
 * My Shop article (MyShopNewsAdapter / MyShopNewsListAdapter row); 21 nearby info of
 * MyShopNearbyInfoListFragment; 22 only carries MyShopTabFragment for the news-detail answer;
 * 23 answer of a voice query of a VoiceUIView.
 */
public final class MultiPurposeCallback implements ResponseHandler, LoadCallback, GiftListener, LoginListener {

    /** Request code of the restore finish alert; the restore fragments answer it with 410. */
    private static final int REQUEST_RESTORE_SUCCESS = 1;

    public final int kind;
    public final Object owner;

    public MultiPurposeCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    // ResponseHandler

    @Override
    public void onSuccess(JSONObject response) {
        switch (kind) {
            case 23:
                onVoiceReply((VoiceUIView) owner, response);
                break;
            case 11:
                ((AccountCallback) owner).onAccount(response);
                break;
            case 13: {
                // The loaded hemming list goes to the screen: its rows, or the empty message.
                HemmingSettingListFragment fragment = (HemmingSettingListFragment) owner;
                HemmingSettingListFragment.assignHemmingSettingList(fragment, HemmingSettingListFragment.accessHemmingSettingManager(fragment).loadItems());
                if (fragment.getContext() != null) {
                    HemmingSettingListFragment.accessListView(fragment).setAdapter(new HemmingSettingAdapter(fragment, fragment.getContext(), HemmingSettingListFragment.accessHemmingSettingList(fragment)));
                }
                HemmingSettingListFragment.accessLoadingFinish(fragment);
                break;
            }
            case 15: {
                RestoreCardFragment fragment = ((RestoreCardClickListener) owner).fragment;
                if (storeRestoredBarcode(fragment.getContext(), response)) {
                    onRestored(fragment, response);
                    RestoreCardFragment.accessSetLoading(fragment, false);
                    showRestoreFinishAlert(fragment);
                } else {
                    onRestoreCardError(fragment);
                }
                break;
            }
            case 17: {
                RestoreMailFragment fragment = ((RestoreMailClickListener) owner).fragment;
                if (storeRestoredBarcode(fragment.getContext(), response)) {
                    onRestored(fragment, response);
                    RestoreMailFragment.showLoading(fragment, false);
                    showRestoreFinishAlert(fragment);
                } else {
                    onRestoreMailError(fragment);
                }
                break;
            }
            case 18: {
                SignUpSettingsFragment fragment = (SignUpSettingsFragment) owner;
                Account account = new Account(response);
                SignUpSettingsFragment.setAccount(fragment, account);
                SignUpSettingsFragment.applyAccountData(fragment, account);
                SignUpSettingsFragment.hideLoading(fragment);
                break;
            }
            case 19:
            case 20:
                onLikeSent();
                break;
            case 21: {
                MyShopNearbyInfoListFragment fragment = (MyShopNearbyInfoListFragment) owner;
                ArrayList items = MyShopNearbyInfoListFragment.getNearByInfoAllManager(fragment).items;
                MyShopNearbyInfoListFragment.setNearByInfoAllList(fragment, items);
                if (fragment.getContext() != null) {
                    RecyclerView recycler = MyShopNearbyInfoListFragment.getNearbyInfoRecycler(fragment);
                    recycler.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
                    recycler.setAdapter(new MyShopAdapter(fragment.getContext(), items, 3));
                }
                MyShopNearbyInfoListFragment.getProgressBar(fragment).setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Kinds 19 / 20: the like toggle of an article was accepted (owner is the NewsAnimationListener of
     * a MyShopNewsAdapter / MyShopNewsListAdapter row). A clipped article is unclipped, otherwise
     * it is clipped; the very first like also explains where liked articles go.
     */
    private void onLikeSent() {
        NewsAnimationListener listener = (NewsAnimationListener) owner;
        boolean list = kind == 20;
        List newsList = list ? ((MyShopNewsListAdapter) listener.owner).newsList : ((MyShopNewsAdapter) listener.owner).newsList;
        Context context = list ? ((MyShopNewsListAdapter) listener.owner).context : ((MyShopNewsAdapter) listener.owner).context;
        Handler handler = new Handler(Looper.getMainLooper());
        if (((News) newsList.get(listener.newsIndex)).isClipStatus()) {
            handler.post(list ? new NewsListUnlikeRunnable(this, 0) : new UnlikeRunnable(this, 0));
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getBoolean("isFirstNewsLike", true)) {
            preferences.edit().putBoolean("isFirstNewsLike", false).apply();
            handler.post(new FavoriteDialogRunnable(listener.newsIndex, listener.position, list ? 1 : 0, listener.holder, listener.owner));
        } else {
            handler.post(list ? new NewsListLikeRunnable(listener, 0) : new LikeRunnable(listener, 0));
        }
    }

    /**
     * Kinds 19 / 20: the like toggle failed; the controls come back on and the row is redrawn
     * from the unchanged article.
     */
    private void onLikeFailed() {
        NewsAnimationListener listener = (NewsAnimationListener) owner;
        if (kind == 20) {
            MyShopNewsListAdapter.setButtonsEnabled(listener.holder, true);
        } else {
            MyShopNewsAdapter.setButtonsEnabled(listener.holder, true);
        }
        new Handler(Looper.getMainLooper()).post(new ItemUpdateRunnable(listener.owner, listener.position, kind == 20 ? 1 : 0));
    }

    @Override
    public void onFailed(String message) {
        onError();
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        switch (kind) {
            case 15:
                onRestoreCardError(((RestoreCardClickListener) owner).fragment, resultCode);
                break;
            case 17:
                onRestoreMailError(((RestoreMailClickListener) owner).fragment, resultCode);
                break;
            default:
                onError();
                break;
        }
    }

    private void onError() {
        AppUtils.logCaller();
        switch (kind) {
            case 11:
                ((AccountCallback) owner).onError();
                break;
            case 15:
                onRestoreCardError(((RestoreCardClickListener) owner).fragment);
                break;
            case 17:
                onRestoreMailError(((RestoreMailClickListener) owner).fragment);
                break;
            case 18: {
                SignUpSettingsFragment fragment = (SignUpSettingsFragment) owner;
                SignUpSettingsFragment.hideLoading(fragment);
                fragment.showAPINetworkErrorDialog(-1);
                break;
            }
            case 19:
            case 20:
                onLikeFailed();
                break;
            case 23:
                VoiceUIView.resetState((VoiceUIView) owner);
                break;
            default:
                break;
        }
    }

    /**
     * Answer of the voice query (kind 23): "actionType" WebView opens "url" in WebViewActivity;
     * Reset (or an unknown type) only brings the voice view back to its ready state.
     */
    private static void onVoiceReply(VoiceUIView view, JSONObject response) {
        ActionType actionType;
        try {
            actionType = ActionType.valueOf(response.optString("actionType", ActionType.Reset.name()));
        } catch (IllegalArgumentException e) {
            actionType = ActionType.Reset;
        }
        VoiceUIView.resetState(view);
        switch (ModeSwitchMap.$SwitchMap$voice$ActionType[actionType.ordinal()]) {
            case 1: {
                String url = response.optString("url", "");
                if (!url.isEmpty()) {
                    Context context = view.getContext();
                    context.startActivity(WebViewActivity.createIntent(context, url, null, null));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the new barcode number and the auth salt (under the key app_auth_key) of a barcode
     * change answer; false when the answer lacks one of them.
     */
    private static boolean storeRestoredBarcode(Context context, JSONObject response) {
        if (context == null || response == null) {
            return false;
        }
        try {
            String barcodeNo = response.getString("barcodeNo");
            String authSalt = response.getString("app_auth_salt");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("barcodeNo", barcodeNo);
            editor.putString("app_auth_key", authSalt);
            editor.putString("last_date_auto_login", null);
            editor.putBoolean("userGCM", true);
            editor.commit();
            return true;
        } catch (JSONException e) {
            AppUtils.logException(e);
            return false;
        }
    }

    /**
     * What the restore-only dialog does once the new barcode and key are stored: the cached account
     * goes, push is registered and the device token is sent for the restored member.
     */
    private static void onRestored(MujiBaseFragment fragment, JSONObject response) {
        new AccountRepository(fragment.getActivity()).deleteCachedFile();
        GcmRegistrar.register(fragment.getActivity());
        fragment.updateAccount(response, null);
    }

    /** The finish alert answers to the fragment's onPositiveClick, which ends the restore with 410. */
    private static void showRestoreFinishAlert(androidx.fragment.app.Fragment fragment) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment, REQUEST_RESTORE_SUCCESS, fragment.getString(R.string.restore_finish_text));
        dialog.setCancelable(false);
        dialog.show(fragment.getFragmentManager());
    }

    private static void onRestoreCardError(RestoreCardFragment fragment) {
        onRestoreCardError(fragment, 0);
    }

    /**
     * Hides the loading view, enables the restore button again and shows the alert of the error
     * code (the same texts as the restore-only dialog's card restore); 0 is a transport failure.
     */
    private static void onRestoreCardError(RestoreCardFragment fragment, int errorCode) {
        RestoreCardFragment.accessSetLoading(fragment, false);
        RestoreCardFragment.accessRestoreButton(fragment).setEnabled(true);
        AlertDialogFragment dialog;
        if (errorCode == 201 || errorCode == 202) {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821555), fragment.getString(2131821556));
        } else if (errorCode == 203) {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821555), fragment.getString(2131821555));
        } else if (errorCode == 205) {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821584), fragment.getString(2131821585));
        } else if (errorCode == 206) {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821564));
        } else {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821551), fragment.getString(2131821552));
        }
        dialog.show(fragment.getFragmentManager());
    }

    private static void onRestoreMailError(RestoreMailFragment fragment) {
        onRestoreMailError(fragment, 0);
    }

    /**
     * As for the card, with the texts of the restore-only dialog's mail restore.
     */
    private static void onRestoreMailError(RestoreMailFragment fragment, int errorCode) {
        RestoreMailFragment.showLoading(fragment, false);
        RestoreMailFragment.getRestoreButton(fragment).setEnabled(true);
        AlertDialogFragment dialog;
        if (errorCode == 201 || errorCode == 202 || errorCode == 203) {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821561), fragment.getString(2131821562));
        } else if (errorCode == 205) {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821586));
        } else {
            dialog = AlertDialogFragment.newInstance(fragment.getString(2131821551), fragment.getString(2131821557));
        }
        dialog.show(fragment.getFragmentManager());
    }

    // LoadCallback

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        switch (kind) {
            case 13:
                // The hemming list could not be read: as a cancel, the error dialog.
                onCancel();
                break;
            case 21:
                // The nearby info could not be read; the spinner stops.
                MyShopNearbyInfoListFragment.getProgressBar((MyShopNearbyInfoListFragment) owner).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
        switch (kind) {
            case 12:
                GlobalCouponFragment.receiveGiftData((GlobalCouponFragment) owner, new ArrayList<>());
                break;
            case 13: {
                // Only the spinner stops: the empty message is for a list that loaded empty.
                HemmingSettingListFragment fragment = (HemmingSettingListFragment) owner;
                HemmingSettingListFragment.accessBody(fragment).findViewById(R.id.wait).setVisibility(View.GONE);
                fragment.showAPINetworkErrorDialog("hemming_setting_list");
                break;
            }
            case 21:
                MyShopNearbyInfoListFragment.getProgressBar((MyShopNearbyInfoListFragment) owner).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // GiftListener

    @Override
    public void onLoadFailed() {
        if (kind == 12) {
            GlobalCouponFragment.receiveGiftData((GlobalCouponFragment) owner, new ArrayList<>());
        }
    }

    @Override
    public void onGiftsLoaded(ArrayList gifts) {
        if (kind == 12) {
            GlobalCouponFragment.receiveGiftData((GlobalCouponFragment) owner, gifts);
        }
    }

    // LoginListener (master list reload)

    @Override
    public void onPassed() {
        if (kind == 10) {
            SchemeActivity.routeScheme((SchemeActivity) owner);
        }
    }

    @Override
    public void onFailure() {
        if (kind == 10) {
            SchemeActivity.routeScheme((SchemeActivity) owner);
        }
    }
}

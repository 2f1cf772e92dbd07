/*
 * Answers callbacks for several screens in one class: the int type picks a branch, and target is
 * cast to the object that branch expects. It opens tapped links in WebViewActivity and copies
 * account and review-count data into MyPageFragment and ReviewListFragment views. It also handles
 * server responses for card linking (type 0), support-page links (type 4) and user settings (other
 * types). On success the card branch writes the new card number into the cached account JSON, and
 * the settings branch requests the account again. Support-screen branches end by clearing
 * FLAG_NOT_TOUCHABLE and hiding the progress view.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.dispatch.AccountRepository;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.image.StorageDirectory;
import image.ImageLoader;
import links.LinkHandler;
import providers.ActionHandler;
import providers.MultiPurposeHandler;
import app.support.CommonUtils;

import java.util.ArrayList;

import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.CheckItem;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.model.review.UserReviewCount;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class HamburgerCallback implements ResponseHandler, LinkHandler, LoadCallback {
    /**
     * Chooses the branch in onCancel, onFailed, onSuccess and onSuccessWithErrorCode: 0 is card
     * linking, 3 matters only in onCancel, 4 only in onSuccess, and any other value takes each
     * switch's default branch.
     */
    public final int type;
    /**
     * Cast without a check, so it must match type: an ActionClickListener for 0, a
     * ReviewListFragment for 3 in onCancel, a SupportFragment for 4 and onCancel's default, and a
     * UserSettingsFragment for other values in onFailed, onSuccess and onSuccessWithErrorCode. A
     * mismatch throws ClassCastException.
     */
    public final Object target;

    public HamburgerCallback(int i0, Object o) {
        super();
        this.type = i0;
        this.target = o;
    }

    @Override
    public void openUri(TextView textView0, Uri uri0) {
        ((PersonalInformationFragment)this.target).setTextView(textView0);
        // The view is handed to the fragment and disabled before the web page starts; a
        // DeferredAction built with code 1 and this callback is posted to the current thread's
        // looper to run one second later.
        textView0.setEnabled(false);
        new Handler().postDelayed(new DeferredAction(1, this), 1000L);
        // String.valueOf turns a null Uri into the text "null" rather than throwing.
        Intent intent0 = WebViewActivity.createIntent(textView0.getContext(), String.valueOf(uri0), null, null);
        textView0.getContext().startActivity(intent0);
    }

    public void updateAccount(Account account0) {
        MyPageFragment myPageFragment0 = (MyPageFragment)this.target;
        myPageFragment0.getUserName().setText(account0.getNickName());
        // The nickname is also set as content description so accessibility services read the same
        // text.
        myPageFragment0.getUserName().setContentDescription(account0.getNickName());
        // A missing preference reads as the empty default, which the check below treats like null.
        String s1 = PreferenceManager.getDefaultSharedPreferences(myPageFragment0.getContext()).getString("defaultUserIconPath", "");
        // The placeholder drawable is decoded under DEFAULT_USER_ICON from the stored path when
        // one exists, else with an empty path; the loader shows it in the user image view while
        // the icon loads, gets a handle built from the image view and its loading view, and
        // receives the account's icon flag last.
        ImageLoader.displayImage(myPageFragment0.getContext(), account0.getUserIconImage(), (s1 == null || s1.equals("") ? new BitmapDrawable(myPageFragment0.getContext().getResources(), ImageLoader.decodeImage(myPageFragment0.getContext(), "", StorageDirectory.DEFAULT_USER_ICON)) : new BitmapDrawable(myPageFragment0.getContext().getResources(), ImageLoader.decodeImage(myPageFragment0.getContext(), s1, StorageDirectory.DEFAULT_USER_ICON))), myPageFragment0.getUserImage(), myPageFragment0.createOnImageLoadHandle(myPageFragment0.getUserImage(), myPageFragment0.getUserImageLoading()), account0.hasUserIconImageFlag());
        // The newsletter settings button is shown only for an account with an EC mail address; the
        // early return skips setting it VISIBLE.
        if(!account0.hasEcMailAddress()) {
            myPageFragment0.getEmailNewsletterSettingButton().setVisibility(View.GONE);
            return;
        }
        myPageFragment0.getEmailNewsletterSettingButton().setVisibility(View.VISIBLE);
    }

    public void updateReviewCounts(UserReviewCount userReviewCount0) {
        AppUtils.logCaller();
        ReviewListFragment reviewListFragment0 = (ReviewListFragment)this.target;
        // Each count is written as a decimal long, so a review count of 12 shows as "12".
        ReviewListFragment.getReviewCommentCountTextView(reviewListFragment0).setText(String.valueOf(userReviewCount0.getReview().getCountAsLong()));
        ReviewListFragment.getRecommendCountTextView(reviewListFragment0).setText(String.valueOf(userReviewCount0.getHelpful().getCountAsLong()));
        ReviewListFragment.getFollowerCountTextView(reviewListFragment0).setText(String.valueOf(userReviewCount0.getFollowFrom().getCountAsLong()));
        ReviewListFragment.getFollowCountTextView(reviewListFragment0).setText(String.valueOf(userReviewCount0.getFollowTo().getCountAsLong()));
    }

    @Override
    public void onCancel() {
        // A cancel brings no data: type 3 resets all four counters to "0", and every other type
        // ends the support screen's wait state.
        switch(this.type) {
            case 3: {
                AppUtils.logCaller();
                ReviewListFragment reviewListFragment1 = (ReviewListFragment)this.target;
                ReviewListFragment.getReviewCommentCountTextView(reviewListFragment1).setText("0");
                ReviewListFragment.getRecommendCountTextView(reviewListFragment1).setText("0");
                ReviewListFragment.getFollowerCountTextView(reviewListFragment1).setText("0");
                ReviewListFragment.getFollowCountTextView(reviewListFragment1).setText("0");
                return;
            }
            default: {
                AppUtils.logCaller();
                SupportFragment supportFragment0 = (SupportFragment)this.target;
                // Re-enable touch input on the window
                supportFragment0.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Hiding the progress view alongside clearing the flag ends the wait; onLoaded and
                // the type 4 success branch do the same two steps.
                SupportFragment.getProgress(supportFragment0).setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader0) {
        AppUtils.logCaller();
        SupportFragment supportFragment0 = (SupportFragment)this.target;
        // Same two steps as onCancel's default branch, run once the server list is loaded; the
        // loader argument is not read.
        supportFragment0.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        SupportFragment.getProgress(supportFragment0).setVisibility(View.GONE);
    }

    @Override
    public void onFailed(String message) {
        switch(this.type) {
            case 0: {
                AppUtils.logCaller();
                // For type 0 the target is the click listener, and the card-linking fragment is
                // taken from its fragment field.
                LinkSettingMujiCardFragment linkSettingMujiCardFragment0 = (LinkSettingMujiCardFragment)((ActionClickListener)this.target).fragment;
                // Loading is turned off before the error dialog opens; a failed request and an
                // error code end the same way.
                LinkSettingMujiCardFragment.setLoadingState(linkSettingMujiCardFragment0, false);
                LinkSettingMujiCardFragment linkSettingMujiCardFragment1 = linkSettingMujiCardFragment0;
                linkSettingMujiCardFragment1.showErrorDialog(linkSettingMujiCardFragment1.getString(2131821535), linkSettingMujiCardFragment1.getString(2131821536));
                return;
            }
            default: {
                AppUtils.logCaller();
                UserSettingsFragment userSettingsFragment0 = (UserSettingsFragment)this.target;
                // Other types stop the settings screen's loading and show one generic error
                // string.
                userSettingsFragment0.setLoading(false);
                userSettingsFragment0.showErrorDialog(userSettingsFragment0.getString(2131820902));
                return;
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject0) {
        switch(this.type) {
            case 0: {
                AppUtils.logCaller();
                LinkSettingMujiCardFragment linkSettingMujiCardFragment0 = (LinkSettingMujiCardFragment)((ActionClickListener)this.target).fragment;
                LinkSettingMujiCardFragment.setLoadingState(linkSettingMujiCardFragment0, false);
                LinkSettingMujiCardFragment linkSettingMujiCardFragment1 = linkSettingMujiCardFragment0;
                // Keeps the characters from index 8 onward, so a 16-character number leaves its
                // last 8; a value shorter than 8 characters makes substring throw.
                String s1 = LinkSettingMujiCardFragment.getCreditCardNo(linkSettingMujiCardFragment1).substring(8);
                AccountRepository accountRepository0 = LinkSettingMujiCardFragment.getAccountManager(linkSettingMujiCardFragment1);
                Context context0 = accountRepository0.context;
                // The request URL joins a base string resource with a path resource.
                String url = CommonUtils.joinPath(context0.getString(2131821772), context0.getString(2131820904));
                MultiPurposeHandler.create(context0);
                // The full URL with the barcode parameters forms the cache key; when nothing is
                // cached under it, the update below is skipped.
                String cacheKey = accountRepository0.buildUrl(url, MultiPurposeHandler.buildParamsWithBarcode());
                JSONObject cached = accountRepository0.getCachedJson(cacheKey);
                // Store the new card number in the cached account response
                if(cached != null) {
                    try {
                        cached.put("creditCardNo", s1);
                        // getBytes uses the platform default charset, which on Android is UTF-8.
                        byte[] bytes = cached.toString().getBytes();
                        ShopFragmentHelper.writeCacheFile(context0, cacheKey, StorageDirectory.API, bytes, false);
                    }
                    catch(JSONException e) {
                        // A failed update is only logged; the cache file stays as it was and the
                        // success dialog still opens.
                        AppUtils.logException(e);
                    }
                }
                // The success dialog is not cancelable and opens whether or not the cache was
                // updated.
                AlertDialogFragment alertDialogFragment0 = AlertDialogFragment.newInstance(linkSettingMujiCardFragment1, 1, linkSettingMujiCardFragment1.getString(2131821537));
                alertDialogFragment0.setCancelable(false);
                alertDialogFragment0.show(linkSettingMujiCardFragment1.getFragmentManager());
                return;
            }
            case 4: {
                AppUtils.logCaller();
                SupportFragment supportFragment0 = (SupportFragment)this.target;
                // When no terms list or item is found, the link URLs stay unchanged but the screen
                // is still unlocked below.
                GeneralList generalList0 = SupportFragment.getGeneralListManager(supportFragment0).findTermsOfUse();
                if(generalList0 != null) {
                    GeneralItem generalItem0 = generalList0.getMujiPassportItem();
                    if(generalItem0 != null) {
                        ArrayList list0 = generalItem0.getCheckList();
                        if(list0 != null && list0.size() > 0) {
                            // Each check item is matched by its support-info key: the
                            // terms-of-service key sets the terms URL and the privacy-policy key
                            // sets the personal-information URL, which SupportClickListener later
                            // passes as link_key; other keys are skipped.
                            for(int v1 = 0; v1 < list0.size(); ++v1) {
                                if(((CheckItem)list0.get(v1)).getSupportInfoKey().equals(SupportFragment.getTermsOfServiceKey())) {
                                    SupportFragment.setTermsOfServiceLinkUrl(supportFragment0, SupportFragment.buildLinkUrl(supportFragment0, ((CheckItem)list0.get(v1))));
                                }
                                else if(((CheckItem)list0.get(v1)).getSupportInfoKey().equals(SupportFragment.getPrivacyPolicyKey())) {
                                    SupportFragment.setPersonalInformationUrl(supportFragment0, SupportFragment.buildLinkUrl(supportFragment0, ((CheckItem)list0.get(v1))));
                                }
                            }
                        }
                    }
                }
                // Runs whether or not links were found, so a successful load does not leave the
                // window untouchable.
                supportFragment0.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SupportFragment.getProgress(supportFragment0).setVisibility(View.GONE);
                return;
            }
            default: {
                AppUtils.logCaller();
                // A DeferredAction with code 2 and this callback runs 100 ms later on the current
                // thread's looper.
                new Handler().postDelayed(new DeferredAction(2, this), 100L);
                UserSettingsFragment userSettingsFragment0 = (UserSettingsFragment)this.target;
                // A new AccountRepository built from the fragment's context replaces the stored
                // one, and its request reports to ActionHandler(10) with true passed as the second
                // argument.
                UserSettingsFragment.setAccountManager(userSettingsFragment0, new AccountRepository(userSettingsFragment0.getContext()));
                UserSettingsFragment.getAccountManager(userSettingsFragment0).requestWithCallback(new ActionHandler(10), true);
            }
        }
    }

    @Override
    public void onSuccessWithErrorCode(int code) {
        // Ends each flow exactly as onFailed does for the same type; the error code is not read.
        switch(this.type) {
            case 0: {
                AppUtils.logCaller();
                LinkSettingMujiCardFragment linkSettingMujiCardFragment0 = (LinkSettingMujiCardFragment)((ActionClickListener)this.target).fragment;
                LinkSettingMujiCardFragment.setLoadingState(linkSettingMujiCardFragment0, false);
                LinkSettingMujiCardFragment linkSettingMujiCardFragment1 = linkSettingMujiCardFragment0;
                linkSettingMujiCardFragment1.showErrorDialog(linkSettingMujiCardFragment1.getString(2131821535), linkSettingMujiCardFragment1.getString(2131821536));
                return;
            }
            default: {
                AppUtils.logCaller();
                UserSettingsFragment userSettingsFragment0 = (UserSettingsFragment)this.target;
                userSettingsFragment0.setLoading(false);
                userSettingsFragment0.showErrorDialog(userSettingsFragment0.getString(2131820902));
            }
        }
    }
}

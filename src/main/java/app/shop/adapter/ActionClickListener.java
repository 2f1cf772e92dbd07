/*
 * Handles clicks for four unrelated views. The kind field picks the behavior, and owner, listener
 * and extra are cast to different types in each branch, so the constructor arguments must match
 * the kind given. Kind 0 records an analytics page view for a tapped shop header, then sends a
 * request carrying the shop id through the adapter's check-in manager. Kind 1 logs an in-app
 * message action click, opens its URL in a custom tab or another viewer, then dismisses and
 * detaches the message display. Kind 2 starts an account restore from a dialog, and any other kind
 * opens a web page from a map fragment.
 */
package app.shop.adapter;

import app.support.CommonUtils;
import app.callback.CallbackHandler;
import app.support2.AnalyticsTracker;
import app.passport.callback.ResponseCallback;
import app.dispatch.CheckinManager;
import messagecallbacks.ClickLogAction;
import messagecallbacks.MessageCallbacks;
import messagedisplay.MessageDisplay;
import messagemodel.MessageAction;
import messaging.DismissType;
import messaging.DisplayCallbacks;
import providers.MultiPurposeHandler;
import reactive.AsyncOperation;
import reactiveops.ActionOperation;
import gift.GiftImageCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

import net.velnebex.passport.android.dialog.RestoreOnlyDialogFragment;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchCallbacks;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchMapFragment;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values 0, 1 and 2 each have their own branch in onClick, and every other value takes the
     * default branch.
     */
    public final int kind;
    /**
     * Holds the Activity in kind 1, the second EditText in kind 2 and the second String in the
     * default branch; kind 0 ignores it.
     */
    public final Object extra;
    /**
     * Holds a Shop in kind 0, a MessageAction in kind 1, the first EditText in kind 2 and a String
     * in the default branch.
     */
    public final Object listener;
    /**
     * Holds the ShopListAdapter, MessageDisplay, RestoreOnlyDialogFragment or
     * ShopSearchMapFragment for kinds 0, 1, 2 and the default branch.
     */
    public final Object owner;

    public ActionClickListener(Object owner, Object listener, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment;
        switch(this.kind) {
            case 0: {
                ShopListAdapter shopListAdapter = (ShopListAdapter)this.owner;
                ShopHeaderHandler headerListener = shopListAdapter.shopHeaderHandler;
                String shopName = ((Shop)this.listener).getShopName();
                // The adapter's header handler must be a ShopSearchCallbacks, because its fragment
                // supplies the context, activity and strings for tracking.
                fragment = ((ShopSearchCallbacks)headerListener).fragment;
                // The page name is a resource string with the shop name appended, so each shop is
                // tracked under its own page name.
                AnalyticsTracker.create(fragment.getContext()).trackPage(fragment.getActivity(), fragment.getString(2131821433) + shopName, new ContextData(shopName, fragment.getString(2131821139)));
                CheckinManager checkinManager = shopListAdapter.checkinManager;
                String shopId = ((Shop)this.listener).getShopId();
                CallbackHandler callbackHandler = new CallbackHandler(2, this);
                Context context = checkinManager.context;
                ResponseCallback params = MultiPurposeHandler.buildParams(context);
                // The request carries the tapped shop's id under shop_cd, along with a fixed
                // stamp_id of 1.
                params.putEntry("shop_cd", shopId);
                params.putEntry("stamp_id", "1");
                // The endpoint is two resource strings joined by joinPath, and the response goes
                // to a GiftImageCallback that holds the manager, handler and shop id.
                checkinManager.sendRequest(CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820894)), new GiftImageCallback(checkinManager, callbackHandler, shopId, 21, false), params, false);
                return;
            }
            case 1: {
                Activity activity = (Activity)this.extra;
                MessageDisplay display = (MessageDisplay)this.owner;
                DisplayCallbacks callbacks = display.callbacks;
                MessageAction action = (MessageAction)this.listener;
                String actionUrl = action.actionUrl;
                // Click logging needs the display to still have callbacks, but the navigation
                // below runs either way.
                if(callbacks != null) {
                    Log.isLoggable("FIAM.Display", 4);
                    MessageCallbacks messageCallbacks = (MessageCallbacks)display.callbacks;
                    if(messageCallbacks.logPolicy.isEnabled()) {
                        // With no action URL, the click is reported as a dismissal of type CLICK
                        // instead of as a click event.
                        if(actionUrl == null) {
                            messageCallbacks.dismissed(DismissType.CLICK);
                        }
                        else {
                            CommonUtils.logDebug();
                            ClickLogAction clickLogAction = new ClickLogAction(messageCallbacks, action);
                            AsyncOperation operation = new ActionOperation(1, clickLogAction);
                            // Records the impression first if it has not been recorded yet, so the
                            // impression comes before the click log that is scheduled next.
                            if(!messageCallbacks.impressed) {
                                messageCallbacks.recordImpression();
                            }
                            // The click-log operation becomes a task on the io scheduler rather
                            // than running inline here.
                            MessageCallbacks.toTask(operation.toDeferred(), messageCallbacks.schedulers.io);
                        }
                    }
                    else {
                        // When the log policy is disabled, the click is only noted as skipped.
                        messageCallbacks.logSkipped("message click to metrics logger");
                        new TaskCompletionSource().getTask();
                    }
                }
                Uri uri = Uri.parse(actionUrl);
                if(uri != null) {
                    String scheme = uri.getScheme();
                    // Only http and https URLs, matched case-insensitively, try the custom-tab
                    // path; other schemes and a null scheme go to the generic VIEW intent below.
                    if(scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                        // Prefer a Chrome custom tab when one is available.
                        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
                        serviceIntent.setPackage("com.android.chrome");
                        // Chrome counts as available only if its package answers the custom tabs
                        // service intent; a null or empty result falls through to the generic
                        // path.
                        List services = activity.getPackageManager().queryIntentServices(serviceIntent, 0);
                        if(services != null && !services.isEmpty()) {
                            Intent viewIntent = new Intent("android.intent.action.VIEW");
                            Bundle bundle = new Bundle();
                            // The session extra is present but holds a null binder, so the tab
                            // opens without a session.
                            BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
                            viewIntent.putExtras(bundle);
                            viewIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                            // NO_HISTORY keeps the opened page off the back stack once the user
                            // leaves it, and NEW_TASK starts it in its own task.
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viewIntent.setData(uri);
                            ContextCompat.startActivity(activity, viewIntent, null);
                            // After launching, the message is dismissed and the display's message
                            // and callbacks are cleared, so a later click on this display logs
                            // nothing.
                            display.dismiss(activity);
                            display.message = null;
                            display.callbacks = null;
                            return;
                        }
                    }
                }
                Intent browserIntent = new Intent("android.intent.action.VIEW", uri);
                // The intent is resolved first so that startActivity is skipped when nothing can
                // handle the URI; the message is still dismissed in that case.
                ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(browserIntent, 0);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(resolveInfo != null) {
                    activity.startActivity(browserIntent);
                }
                display.dismiss(activity);
                display.message = null;
                display.callbacks = null;
                return;
            }
            case 2: {
                RestoreOnlyDialogFragment dialogFragment = (RestoreOnlyDialogFragment)this.owner;
                // The restore button is disabled and the loading state shown before the restore
                // starts, so further taps on the disabled button start nothing.
                RestoreOnlyDialogFragment.getRestoreButton(dialogFragment).setEnabled(false);
                RestoreOnlyDialogFragment.invokeSetLoading(dialogFragment, true);
                // The first EditText comes from listener and the second from extra, in that order.
                RestoreOnlyDialogFragment.invokeRestoreAccount(dialogFragment, ((EditText)this.listener), ((EditText)this.extra));
                return;
            }
            default: {
                fragment = (ShopSearchMapFragment)this.owner;
                // listener is passed as both the first and the fourth argument, with extra as the
                // second, the same URL, title, URL pattern used with shop data elsewhere in this
                // package.
                fragment.startActivity(WebViewActivity.createIntent(fragment.getContext(), ((String)this.listener), ((String)this.extra), ((String)this.listener)));
            }
        }
    }
}

/*
 * A single class that serves as many unrelated callbacks, response handlers and small helpers. The
 * int kind set at construction picks which branch each callback method runs and what object target
 * must hold, so a kind and its target must be paired correctly: branches cast target without
 * checking its type. The response callbacks drive payment, prepaid, PIN, biometrics, SMS, shop
 * check-in, account link/restore and top-screen flows: they hide the screen's loading state, then
 * either advance the flow or show an error dialog. The restore success path creates a second
 * instance (kind 6 or 9) that wraps this one, so onFinish can reach the same restore screen two
 * levels down. Other methods encode UPC-A barcodes, build view models from an initializer table,
 * send a request over a locked connection and format a debug string.
 */
package app.callback;

import com.google.zxing.BarcodeFormat;

import barcode.ServerCallback;

import encoding.ByteEncoding;

import support.BarcodeWriter;

import support.ManagerFragment;

import com.google.zxing.common.BitMatrix;

import applelogin.AppleDeviceTokenCallback;

import googlelogin.GoogleDeviceTokenCallback;

import writer.FormatWriter;

import rpc.ApiRequest;

import app.support2.AnalyticsTracker;

import app.support2.ImageProcessor;

import transport.RequestHolder;

import transport.RequestSender;

import timing.TimeoutDefaults;

import result.ResultCallback;

import timeout.TimeoutPolicy;

import format.DateFormatter;

import androidx.lifecycle.viewmodel.CreationExtras;

import modelinit.InitializerEntry;

import uuid.PayUuidUtil;

import tools.Tracing;

import app.image.StorageDirectory;

import gcm.GcmRegistrar;

import app.dispatch.AccountRepository;

import app.passport.callback.ActionCallback;

import app.dispatch.CheckinManager;

import app.dispatch.LoadCallback;

import app.dispatch.ResponseHandler;

import app.dispatch.ServerListLoader;

import app.veldavel.callbacks.SettlementSettingsCallback;

import listeners.PassportCallback;

import app.passport.callback.ResponseCallback;

import app.shop.adapter.ActionClickListener;

import app.shop.adapter.ItemViewHolder;

import app.shop.adapter.ShopListAdapter;

import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchCallbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelInitializerFunction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelFactory;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.bumptech.glide.manager.SupportRequestManagerFragment;

import java.io.File;
import java.io.Serializable;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.OnRestartCloseModalActivity;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.dialog.CustomTitleListDialogFragment;
import net.velnebex.passport.android.model.Checkin;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.model.veldaVel.PaySetting;
import net.velnebex.passport.android.model.veldaVel.PaymentMethod;
import net.velnebex.passport.android.model.veldaVel.PrepaidChargeStatus;
import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.model.veldaVel.SettlementStatus;
import net.velnebex.passport.android.view.fragment.apple.AppleLinkFragment;
import net.velnebex.passport.android.view.fragment.apple.AppleRestoreFragment;
import net.velnebex.passport.android.view.fragment.google.GoogleLinkFragment;
import net.velnebex.passport.android.view.fragment.google.GoogleRestoreFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSettingAppealFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.VeldaVelAgreementFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidDescriptionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.biometrics.ConfirmBiometricsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.ConfirmPinInputFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegistrationFragment;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;
import net.velnebex.passport.android.view.fragment.top.TopFragment;
import net.velnebex.passport.android.view.fragment.webview.ExistMailWebViewFragment;
import net.velnebex.passport.android.view.fragment.webview.PrepaidManagementWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackHandler implements ResponseHandler, BarcodeWriter, ActionCallback, PassportCallback, ServerCallback, LoadCallback, ViewModelFactory, ResultCallback {
   public static volatile CallbackHandler instance;
   public static CallbackHandler sharedInstance;
   // Selects which behaviour each callback method performs and what target holds.
   public final int kind;
   /**
    * Not final: its type depends on kind (a screen fragment, a wrapped callback, another
    * CallbackHandler, a writer, a request holder, an initializer array and others), and it stays
    * null for kind 26.
    */
   public Object target;

   /**
    * Used by the callback kinds, where the screen or wrapped callback is supplied by the caller
    * and later cast inside each method according to kind.
    */
   public CallbackHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Builds the helper that kind needs; any kind not listed below gets an empty HashSet as target.
    */
   public CallbackHandler(int kind) {
      this.kind = kind;
      switch(kind) {
      // Kind 17 wraps a FormatWriter, which encode later delegates to after turning UPC-A input
      // into EAN-13.
      case 17:
         this.target = new FormatWriter(0);
         break;
      // Kind 23 holds a TimeoutPolicy whose default duration is measured in minutes.
      case 23:
         TimeUnit timeUnit = TimeUnit.MINUTES;
         this.target = new TimeoutPolicy(TimeoutDefaults.DEFAULT_DURATION, timeUnit);
         break;
      // Kind 26 needs no helper, so target is left null.
      case 26:
         break;
      // Every other kind passed to this constructor gets a fresh empty set.
      default:
         this.target = new HashSet();
      }

   }

   /**
    * Makes a view-model factory: kind 22 marks this instance so create can treat target as the
    * initializer table.
    */
   public CallbackHandler(InitializerEntry[] initializers) {
      this.kind = 22;
      this.target = initializers;
   }

   /**
    * Scans every initializer and keeps the model from the last entry whose modelClass equals the
    * requested class; the loop does not stop at the first match.
    */
   @Override
   public ViewModel create(Class modelClass, CreationExtras extras) {
      InitializerEntry[] initializers = (InitializerEntry[])this.target;
      ViewModel model = null;
      for (InitializerEntry initializer : initializers) {
         // equals demands the exact class, so a subclass or superclass of a registered class finds
         // no entry.
         if (initializer.modelClass.equals(modelClass)) {
            model = (ViewModel)ViewModelInitializerFunction.initializer.invoke(extras);
         }
      }

      // With no matching entry, or an empty table, model stays null and the request fails here
      // instead of returning null to the caller.
      if (model == null) {
         throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
      }
      return model;
   }

   /**
    * Does not look at kind; it assumes target is a PrepaidDescriptionFragment, restoring back
    * navigation after the loading indicator is hidden so the user can leave the error dialog.
    */
   @Override
   public void onError() {
      PrepaidDescriptionFragment fragment = (PrepaidDescriptionFragment)this.target;
      PrepaidDescriptionFragment.accessHideLoading(fragment);
      PrepaidDescriptionFragment.accessEnableOnBackPressed(fragment);
      fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
   }

   /**
    * Kind 13 reports the failure on the prepaid description screen; any other kind treats the
    * failure as the top screen's signal to move on.
    */
   @Override
   public void onFailure() {
      switch(this.kind) {
      // Same steps as onError: hide loading, re-enable back, then show the shared error string.
      case 13: {
         PrepaidDescriptionFragment fragment = (PrepaidDescriptionFragment)this.target;
         PrepaidDescriptionFragment.accessHideLoading(fragment);
         PrepaidDescriptionFragment.accessEnableOnBackPressed(fragment);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
         break;
      }
      // A failed load does not block the top screen; it proceeds exactly as onLoaded does.
      default:
         AppUtils.logCaller();
         TopFragment.proceedToNextFragment((TopFragment)this.target);
      }

   }

   /**
    * The prepaid flow cannot continue here, so the management web view is opened in a modal
    * activity; request code 100 lets the fragment match the result in its activity-result handler.
    */
   @Override
   public void onManagementRequired() {
      PrepaidDescriptionFragment fragment = (PrepaidDescriptionFragment)this.target;
      PrepaidDescriptionFragment.accessHideLoading(fragment);
      PrepaidDescriptionFragment.accessEnableOnBackPressed(fragment);
      Intent intent = new Intent(fragment.getActivity(), ModalActivity.class);
      intent.putExtra("fragmentClass", PrepaidManagementWebViewFragment.class);
      fragment.startActivityForResult(intent, 100);
   }

   /**
    * Offers a two-item list dialog; dialog request code 1 identifies this choice when the fragment
    * receives the selection.
    */
   @Override
   public void onSelectionRequired() {
      PrepaidDescriptionFragment fragment = (PrepaidDescriptionFragment)this.target;
      PrepaidDescriptionFragment.accessHideLoading(fragment);
      PrepaidDescriptionFragment.accessEnableOnBackPressed(fragment);
      String title = fragment.getString(2131821463);
      CustomTitleListDialogFragment.newInstance(fragment, 1, title, new String[]{fragment.getString(2131821461), fragment.getString(2131821462)}).show(fragment.getFragmentManager(), "ListDialogFragment");
   }

   /**
    * Forwards the code to the ProfileInstallReceiver in target; data is only cast for codes 6, 7
    * and 8 and is not passed on.
    */
   @Override
   public void onResultReceived(int code, Serializable data) {
      if (code == 6 || code == 7 || code == 8) {
         Throwable error = (Throwable)data;
      }

      ((ProfileInstallReceiver)this.target).setResultCode(code);
   }

   /**
    * Loading and back navigation are restored before the agreement screen is pushed, so they are
    * not left disabled behind it.
    */
   @Override
   public void onAgreementRequired() {
      PrepaidDescriptionFragment fragment = (PrepaidDescriptionFragment)this.target;
      PrepaidDescriptionFragment.accessHideLoading(fragment);
      PrepaidDescriptionFragment.accessEnableOnBackPressed(fragment);
      fragment.pushFragment(new VeldaVelAgreementFragment());
   }

   /**
    * Only UPC-A is accepted; any other format throws before the inner writer is touched.
    */
   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, EnumMap hints) {
      if (format != BarcodeFormat.UPC_A) {
         throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(format)));
      } else {
         // A UPC-A code is an EAN-13 code with a leading zero, so the digits gain a "0" prefix:
         // "03600029145" becomes "003600029145" and is encoded as EAN-13.
         contents = "0".concat(String.valueOf(contents));
         BarcodeFormat ean13 = BarcodeFormat.EAN_13;
         // The inner writer is given the width and height that were passed in.
         return ((FormatWriter)this.target).encode(contents, ean13, width, height, hints);
      }
   }

   /**
    * Opens the mail registration web view in a modal activity without waiting for a result, unlike
    * onManagementRequired.
    */
   @Override
   public void onMailRegistrationRequired() {
      PrepaidDescriptionFragment fragment = (PrepaidDescriptionFragment)this.target;
      PrepaidDescriptionFragment.accessHideLoading(fragment);
      PrepaidDescriptionFragment.accessEnableOnBackPressed(fragment);
      Intent intent = new Intent(fragment.getContext(), OnRestartCloseModalActivity.class);
      intent.putExtra("fragmentClass", ExistMailWebViewFragment.class);
      fragment.startActivity(intent);
   }

   /**
    * The server list has arrived, so the top screen advances; failure (onFailure default) and
    * onCancel take the same step.
    */
   @Override
   public void onLoaded(ServerListLoader loader) {
      AppUtils.logCaller();
      TopFragment.proceedToNextFragment((TopFragment)this.target);
   }

   /**
    * A list request answered with an error code (kind 20, the top screen's nearby-store check):
    * the flow continues like a failed load.
    */
   @Override
   public void onCancel() {
      AppUtils.logCaller();
      TopFragment.proceedToNextFragment((TopFragment)this.target);
   }

   /**
    * Builds the request path from the holder's endpoint and sends it under the connection's lock;
    * the tracing section is closed in finally, so it ends even if sending throws.
    */
   public void sendRequest(ApiRequest request, byte[] payload) {
      Tracing.begin();
      // The endpoint path gets a leading slash: an endpoint path of "status" becomes "/status".
      String path = "/" + ((RequestHolder)this.target).endpoint.path;
      // With a payload, the holder is flagged as queried and the encoded bytes become the query
      // string, for example "/status?<encoded bytes>"; with null, the path is sent bare and the
      // flag is left as it was.
      if (payload != null) {
         ((RequestHolder)this.target).queried = true;
         path = path + "?" + ByteEncoding.encoder.encode(payload);
      }

      try {
         // Holding the connection's lock keeps concurrent senders from interleaving their writes
         // on the same connection.
         synchronized(((RequestHolder)this.target).connection.lock) {
            RequestSender.send(((RequestHolder)this.target).connection, request, path);
         }
      } finally {
         Tracing.end();
      }

   }

   /**
    * Reports a failed request on the screen that kind belongs to; each branch clears that screen's
    * busy state before showing an error or moving on.
    */
   @Override
   public void onFailed(String message) {
      switch(this.kind) {
      // Kind 2: target is the shop list click listener; the error dialog goes to the shop search
      // fragment reached through the adapter's click listener.
      case 2: {
         ShopSearchCallbacks callbacks = (ShopSearchCallbacks)((ShopListAdapter)((ActionClickListener)this.target).owner).shopClickListener;
         callbacks.getClass();
         AppUtils.logCaller();
         ShopSearchFragment shopSearchFragment = callbacks.fragment;
         shopSearchFragment.showErrorDialog(shopSearchFragment.getString(2131820902));
         break;
      }
      // Kind 5 and kind 8 share one title/message pair, and kinds 7 and 10 another; the final
      // argument 2 is the dialog code also used on error-code replies, while success dialogs use
      // 1.
      case 5: {
         AppleLinkFragment fragment = (AppleLinkFragment)this.target;
         // The progress bar is removed from layout (GONE) before the dialog appears.
         AppleLinkFragment.getProgressBar(fragment).setVisibility(View.GONE);
         AppleLinkFragment.showDialogFromOuter(fragment, fragment.getString(2131821535), fragment.getString(2131821304), 2);
         break;
      }
      // Kind 7 uses the restore pair of strings, the same ones onSuccessWithErrorCode falls back
      // to for unlisted codes.
      case 7: {
         AppleRestoreFragment fragment = (AppleRestoreFragment)this.target;
         AppleRestoreFragment.getProgressBar(fragment).setVisibility(View.GONE);
         AppleRestoreFragment.showDialogFromOuter(fragment, fragment.getString(2131821551), fragment.getString(2131821557), 2);
         break;
      }
      case 8: {
         GoogleLinkFragment fragment = (GoogleLinkFragment)this.target;
         GoogleLinkFragment.getProgressBar(fragment).setVisibility(View.GONE);
         GoogleLinkFragment.showDialog(fragment, fragment.getString(2131821535), fragment.getString(2131821304), 2);
         break;
      }
      case 10: {
         GoogleRestoreFragment fragment = (GoogleRestoreFragment)this.target;
         GoogleRestoreFragment.getProgressBar(fragment).setVisibility(View.GONE);
         GoogleRestoreFragment.showDialog(fragment, fragment.getString(2131821551), fragment.getString(2131821557), 2);
         break;
      }
      // Kind 11 does not show an error: after a failure the authentication-complete screen still
      // moves on to settlement settings.
      case 11: {
         AppUtils.logCaller();
         AuthenticationCompleteFragment fragment = (AuthenticationCompleteFragment)this.target;
         AuthenticationCompleteFragment.callHideLoading(fragment);
         AuthenticationCompleteFragment.callSetNextSettlementSettings(fragment);
         break;
      }
      // Kind 12 puts "--" into the amount and balance fields so no stale or empty value is shown
      // with the error.
      case 12: {
         AppUtils.logCaller();
         PrepaidChargeCompleteFragment fragment = (PrepaidChargeCompleteFragment)this.target;
         PrepaidChargeCompleteFragment.accessSetChargeAmount(fragment, "--");
         PrepaidChargeCompleteFragment.accessSetPrepaidBalance(fragment, "--");
         PrepaidChargeCompleteFragment.accessHideLoading(fragment);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
         break;
      }
      // Kind 14 shows a non-cancelable dialog with code 2, so the fragment decides what follows; a
      // successful reply uses code 1 instead.
      case 14: {
         AppUtils.logCaller();
         ConfirmBiometricsFragment fragment = (ConfirmBiometricsFragment)this.target;
         ConfirmBiometricsFragment.hideLoading(fragment);
         AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment, 2, fragment.getString(2131821070), fragment.getString(2131821069));
         dialog.setCancelable(false);
         dialog.show(fragment.getFragmentManager());
         break;
      }
      // Passing null to showPaymentCompleteArea shows the result area with no settlement details.
      case 16: {
         AppUtils.logCaller();
         PaymentCompleteFragment fragment = (PaymentCompleteFragment)this.target;
         PaymentCompleteFragment.hideLoading(fragment);
         PaymentCompleteFragment.showPaymentCompleteArea(fragment, (SettlementStatus)null);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
         break;
      }
      // Back navigation is re-enabled so the user can leave the PIN screen after the error dialog.
      case 18: {
         AppUtils.logCaller();
         ConfirmPinInputFragment fragment = (ConfirmPinInputFragment)this.target;
         ConfirmPinInputFragment.accessHideLoading(fragment);
         ConfirmPinInputFragment.accessEnableOnBackPressed(fragment);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131821541), ImageProcessor.getStringById(2131821542));
         break;
      }
      // Kind 19 resets the pass-code contact and disables the buttons before the dialog, so the
      // failed SMS setting cannot be submitted.
      case 19: {
         AppUtils.logCaller();
         SmsAuthenticationRegistrationFragment fragment = (SmsAuthenticationRegistrationFragment)this.target;
         fragment.initAuthPassCodeContact();
         fragment.disableButtons();
         SmsAuthenticationRegistrationFragment.hideLoading(fragment);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
         break;
      }
      // Any other kind is the settlement-settings flow, where target is a ResponseCallback whose
      // own target holds the fragment.
      default: {
         AppUtils.logCaller();
         SettlementSettingsFragment fragment = ((SettlementSettingsCallback)((ResponseCallback)this.target).target).fragment;
         SettlementSettingsFragment.setFragmentLoading(fragment, false);
         SettlementSettingsFragment.setFragmentOnBackPressedEnabled(fragment, true);
         SettlementSettingsFragment.handlePaySettingFailed(fragment);
      }
      }

   }

   /**
    * Runs once the device-token update started by a restore success has finished; target here is
    * the outer CallbackHandler, whose target is the restore fragment.
    */
   @Override
   public void onFinish() {
      switch(this.kind) {
      // Kind 6 comes from the AppleRestoreFragment success path; a null title and dialog code 1
      // show the completion message.
      case 6: {
         AppleRestoreFragment fragment = (AppleRestoreFragment)((CallbackHandler)this.target).target;
         AppleRestoreFragment.showDialogFromOuter(fragment, (String)null, fragment.getString(2131821593), 1);
         break;
      }
      // Any other kind, in practice the kind 9 handler created on the GoogleRestoreFragment
      // success path, reaches GoogleRestoreFragment the same way.
      default: {
         GoogleRestoreFragment fragment = (GoogleRestoreFragment)((CallbackHandler)this.target).target;
         GoogleRestoreFragment.showDialog(fragment, (String)null, fragment.getString(2131821593), 1);
      }
      }

   }

   /**
    * Handles a successful JSON response for the screen that kind belongs to.
    */
   @Override
   public void onSuccess(JSONObject response) {
      switch(this.kind) {
      // Kind 2: records the check-in locally, rebinds the list row as checked in, then plays the
      // stamp animation on the search screen.
      case 2: {
         ActionClickListener listener = (ActionClickListener)this.target;
         CheckinManager checkinManager = ((ShopListAdapter)listener.owner).checkinManager;
         Shop shop = (Shop)listener.listener;
         // The shop is marked checked in before the response is parsed, so the adapter sees the
         // new state when it rebinds the row.
         checkinManager.setCheckedInShop(shop.getShopId());
         Checkin checkin = new Checkin();
         checkin.fromJson(response);
         ItemViewHolder holder = (ItemViewHolder)listener.extra;
         ShopListAdapter adapter = (ShopListAdapter)listener.owner;
         adapter.bindCheckedIn(holder);
         ShopSearchCallbacks callbacks = (ShopSearchCallbacks)adapter.shopClickListener;
         callbacks.getClass();
         AppUtils.logCaller();
         ShopSearchFragment shopSearchFragment = callbacks.fragment;
         Context context = shopSearchFragment.getContext();
         String shopName = shop.getShopName();
         // The shop name is saved under "lastCheckInStoreName"; commit writes it synchronously
         // before the animation starts.
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
         editor.putString("lastCheckInStoreName", shopName);
         editor.commit();
         ImageView stampView = new ImageView(shopSearchFragment.getActivity());
         // If the check-in carries a stamp image for this screen density, it is loaded first; a
         // null or empty image falls back to a bundled drawable.
         if (checkin.getStampImageForDensity(shopSearchFragment.getResources()) != null && !checkin.getStampImageForDensity(shopSearchFragment.getResources()).isEmpty()) {
            ShopSearchFragment.loadStampImage(shopSearchFragment, checkin, stampView, shop);
         } else {
            ShopSearchFragment.hideTransLoading(shopSearchFragment, shopSearchFragment.getView());
            ShopSearchFragment.runCheckInAnimation(shopSearchFragment, checkin, BitmapFactory.decodeResource(shopSearchFragment.getResources(), 2131230974), stampView, shop);
         }
         break;
      }
      // Kind 5 and kind 8 link success: hide the progress bar and show the completion dialog with
      // code 1.
      case 5: {
         AppleLinkFragment fragment = (AppleLinkFragment)this.target;
         AppleLinkFragment.getProgressBar(fragment).setVisibility(View.GONE);
         AppleLinkFragment.showDialogFromOuter(fragment, (String)null, fragment.getString(2131821537), 1);
         break;
      }
      // Kind 7 restores an account: the web session is wiped, the returned identity is stored,
      // local caches are cleared and the device token is re-registered.
      case 7: {
         String fallback = "";
         AppleRestoreFragment fragment = (AppleRestoreFragment)this.target;
         Context context = fragment.getContext();

         // A JSONException skips the remaining steps in this block: if "app_auth_salt" is missing,
         // barcodeNo is already saved but the auth key, login date and analytics identity are not
         // updated, while the cleanup below still runs.
         try {
            fragment.clearWebViewCookie();
            WebStorage.getInstance().deleteAllData();
            Context barcodeContext = fragment.getContext();
            String barcodeNo = response.getString("barcodeNo");
            SharedPreferences.Editor barcodeEditor = PreferenceManager.getDefaultSharedPreferences(barcodeContext).edit();
            barcodeEditor.putString("barcodeNo", barcodeNo);
            barcodeEditor.commit();
            Context authContext = fragment.getContext();
            // The server's "app_auth_salt" value is stored under the "app_auth_key" preference.
            String authSalt = response.getString("app_auth_salt");
            SharedPreferences.Editor authEditor = PreferenceManager.getDefaultSharedPreferences(authContext).edit();
            authEditor.putString("app_auth_key", authSalt);
            authEditor.commit();
            // Writing null for "last_date_auto_login" removes the stored value from the
            // preferences.
            SharedPreferences.Editor loginEditor = PreferenceManager.getDefaultSharedPreferences(MujiApplication.appContext).edit();
            loginEditor.putString("last_date_auto_login", (String)null);
            loginEditor.commit();
            AnalyticsTracker.create(fragment.getContext());
            String savedBarcodeNo = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("barcodeNo", "");
            AnalyticsTracker.identifyUser(savedBarcodeNo != null && !savedBarcodeNo.equals("") ? savedBarcodeNo : fallback);
         } catch (JSONException e) {
            AppUtils.logException(e);
         }

         // The BARCODE directory is resolved under the app's storage and deleted recursively if it
         // exists, so cached barcode files from the previous account are dropped.
         StorageDirectory directory = StorageDirectory.BARCODE;
         File file;
         if (!directory.equals(directory) && !directory.equals(StorageDirectory.CART) && !directory.equals(StorageDirectory.DEFAULT_USER_ICON)) {
            file = new File(context.getCacheDir(), directory.toString());
         } else {
            file = new File(context.getFilesDir(), directory.toString());
         }

         if (file.exists()) {
            AccountRepository.deleteRecursively(file);
         }

         // Stored check-in shops and the general-list date are removed so the restored account
         // reloads them.
         SharedPreferences.Editor checkinEditor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
         checkinEditor.remove("checkinShops");
         checkinEditor.commit();
         SharedPreferences.Editor listEditor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
         listEditor.remove("last_date_get_general_list");
         listEditor.commit();
         // The old push registration is dropped and "userGCM" set to true before the device token
         // is sent for the restored account.
         GcmRegistrar.unregister(fragment.getActivity());
         // Kind 6 wraps this handler, so its onFinish can reach the same restore fragment through
         // this handler's target.
         CallbackHandler finishHandler = new CallbackHandler(6, this);
         SharedPreferences.Editor gcmEditor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
         gcmEditor.putBoolean("userGCM", true);
         gcmEditor.commit();
         (new AccountRepository(fragment.getContext())).updateDeviceToken(new AppleDeviceTokenCallback(this, finishHandler, 0));
         break;
      }
      // Kind 8 mirrors kind 5 for GoogleLinkFragment.
      case 8: {
         GoogleLinkFragment fragment = (GoogleLinkFragment)this.target;
         GoogleLinkFragment.getProgressBar(fragment).setVisibility(View.GONE);
         GoogleLinkFragment.showDialog(fragment, (String)null, fragment.getString(2131821537), 1);
         break;
      }
      // Kind 10 repeats the kind 7 restore steps for GoogleRestoreFragment, with the same
      // partial-save behaviour on a JSONException.
      case 10: {
         String fallback = "";
         GoogleRestoreFragment fragment = (GoogleRestoreFragment)this.target;
         Context context = fragment.getContext();

         try {
            fragment.clearWebViewCookie();
            WebStorage.getInstance().deleteAllData();
            Context barcodeContext = fragment.getContext();
            String barcodeNo = response.getString("barcodeNo");
            SharedPreferences.Editor barcodeEditor = PreferenceManager.getDefaultSharedPreferences(barcodeContext).edit();
            barcodeEditor.putString("barcodeNo", barcodeNo);
            barcodeEditor.commit();
            Context authContext = fragment.getContext();
            String authSalt = response.getString("app_auth_salt");
            SharedPreferences.Editor authEditor = PreferenceManager.getDefaultSharedPreferences(authContext).edit();
            authEditor.putString("app_auth_key", authSalt);
            authEditor.commit();
            SharedPreferences.Editor loginEditor = PreferenceManager.getDefaultSharedPreferences(MujiApplication.appContext).edit();
            loginEditor.putString("last_date_auto_login", (String)null);
            loginEditor.commit();
            AnalyticsTracker.create(fragment.getContext());
            String savedBarcodeNo = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("barcodeNo", "");
            AnalyticsTracker.identifyUser(savedBarcodeNo != null && !savedBarcodeNo.equals("") ? savedBarcodeNo : fallback);
         } catch (JSONException e) {
            AppUtils.logException(e);
         }

         StorageDirectory directory = StorageDirectory.BARCODE;
         File file;
         if (!directory.equals(directory) && !directory.equals(StorageDirectory.CART) && !directory.equals(StorageDirectory.DEFAULT_USER_ICON)) {
            file = new File(context.getCacheDir(), directory.toString());
         } else {
            file = new File(context.getFilesDir(), directory.toString());
         }

         if (file.exists()) {
            AccountRepository.deleteRecursively(file);
         }

         SharedPreferences.Editor checkinEditor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
         checkinEditor.remove("checkinShops");
         checkinEditor.commit();
         SharedPreferences.Editor listEditor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
         listEditor.remove("last_date_get_general_list");
         listEditor.commit();
         GcmRegistrar.unregister(fragment.getActivity());
         // Kind 9 is used here, so onFinish takes its default branch for GoogleRestoreFragment.
         CallbackHandler finishHandler = new CallbackHandler(9, this);
         SharedPreferences.Editor gcmEditor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
         gcmEditor.putBoolean("userGCM", true);
         gcmEditor.commit();
         (new AccountRepository(fragment.getContext())).updateDeviceToken(new GoogleDeviceTokenCallback(this, finishHandler, 0));
         break;
      }
      // Kind 11 picks the next step from the saved pay setting: with no payment method yet,
      // payment settings come next; otherwise settlement settings.
      case 11: {
         AppUtils.logCaller();
         PaymentMethod paymentMethod = (new PaySetting(response)).getPaymentMethod();
         AuthenticationCompleteFragment fragment = (AuthenticationCompleteFragment)this.target;
         if (paymentMethod == null) {
            AuthenticationCompleteFragment.callSetNextPaymentSettings(fragment);
         } else {
            AuthenticationCompleteFragment.callSetNextSettlementSettings(fragment);
         }

         // Loading is hidden only after the next step has been chosen.
         AuthenticationCompleteFragment.callHideLoading(fragment);
         break;
      }
      // Kind 12: each charge field is set only when the response value is non-empty, so an empty
      // value leaves the field as it was.
      case 12: {
         AppUtils.logCaller();
         PrepaidChargeStatus status = new PrepaidChargeStatus(response);
         boolean chargeTimeEmpty = status.getChargeTime().isEmpty();
         PrepaidChargeCompleteFragment fragment = (PrepaidChargeCompleteFragment)this.target;
         if (!chargeTimeEmpty) {
            PrepaidChargeCompleteFragment.accessSetChargeTime(fragment, status.getChargeTime());
         }

         if (!status.getChargeAmount().isEmpty()) {
            PrepaidChargeCompleteFragment.accessSetChargeAmount(fragment, PrepaidChargeCompleteFragment.accessFormatAmounts(fragment, status.getChargeAmount()));
         }

         if (!status.getPrepaidBalance().isEmpty()) {
            PrepaidChargeCompleteFragment.accessSetPrepaidBalance(fragment, PrepaidChargeCompleteFragment.accessFormatAmounts(fragment, status.getPrepaidBalance()));
         }

         PrepaidChargeCompleteFragment.accessHideLoading(fragment);
         // SoundPool.play with volume 1.0 on both channels, priority 1, loop 0 (play once) and
         // rate 1.0 (normal speed).
         PrepaidChargeCompleteFragment.accessSoundPool(fragment).play(PrepaidChargeCompleteFragment.accessPrepaidChargeCompleteSound(fragment), 1.0F, 1.0F, 1, 0, 1.0F);
         break;
      }
      // Kind 14: the stored "pinCode" is removed before the non-cancelable dialog with code 1 is
      // shown.
      case 14: {
         AppUtils.logCaller();
         ConfirmBiometricsFragment fragment = (ConfirmBiometricsFragment)this.target;
         ConfirmBiometricsFragment.hideLoading(fragment);
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
         editor.remove("pinCode");
         editor.commit();
         AppUtils.logCaller();
         AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment, 1, fragment.getString(2131821076), fragment.getString(2131821075));
         dialog.setCancelable(false);
         dialog.show(fragment.getFragmentManager());
         break;
      }
      // Kind 16: the completion area and sound appear only when the status is exactly "complete";
      // any other status just hides loading.
      case 16: {
         AppUtils.logCaller();
         PaymentCompleteFragment fragment = (PaymentCompleteFragment)this.target;
         PaymentCompleteFragment.hideLoading(fragment);
         SettlementStatus status = new SettlementStatus(response);
         if (status.getStatus().equals("complete")) {
            PaymentCompleteFragment.showPaymentCompleteArea(fragment, status);
            PaymentCompleteFragment.getSoundPool(fragment).play(PaymentCompleteFragment.getPaymentCompleteSound(fragment), 1.0F, 1.0F, 1, 0, 1.0F);
         }
         break;
      }
      // Kind 18 stores the new PIN only after the server accepted it, then moves on to the
      // authentication-complete step.
      case 18: {
         AppUtils.logCaller();
         ConfirmPinInputFragment fragment = (ConfirmPinInputFragment)this.target;
         ConfirmPinInputFragment.accessHideLoading(fragment);
         ConfirmPinInputFragment.accessEnableOnBackPressed(fragment);
         Context context = fragment.getContext();
         PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
         String newPinCode = ConfirmPinInputFragment.accessNewPinCode(fragment);
         payUuidUtil.getClass();
         // The new PIN is encoded before it is written under "pinCode"; the raw value is not what
         // is stored.
         String encodedPin = PayUuidUtil.encodePin(newPinCode);
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
         editor.putString("pinCode", encodedPin);
         editor.commit();
         AppUtils.logCaller();
         ConfirmPinInputFragment.accessNextAuthenticationComplete(fragment);
         break;
      }
      // Kind 19 keeps the SMS auth setting on the fragment, then shows its delivery phone number
      // inside a formatted string.
      case 19: {
         AppUtils.logCaller();
         SmsAuthenticationRegistrationFragment fragment = (SmsAuthenticationRegistrationFragment)this.target;
         SmsAuthenticationRegistrationFragment.hideLoading(fragment);
         SmsAuthenticationRegistrationFragment.setSmsAuthSetting(fragment, new SMSAuthSetting(response));
         TextView telTextView = SmsAuthenticationRegistrationFragment.getUseDestinationTelTextView(fragment);
         Resources resources = fragment.getContext().getResources();
         telTextView.setText(resources.getString(2131821719, new Object[]{SmsAuthenticationRegistrationFragment.getSmsAuthSetting(fragment).getDeliveryTelNo()}));
         fragment.initAuthPassCodeContact();
         break;
      }
      // Kind 20 advances the top screen, as onLoaded, onCancel and the onFailure default do.
      case 20:
         AppUtils.logCaller();
         TopFragment.proceedToNextFragment((TopFragment)this.target);
         break;
      // Any other kind is the settlement-settings flow: the response is read as a PaySetting.
      default: {
         AppUtils.logCaller();
         PaySetting setting = new PaySetting(response);
         AuthType authType = setting.getAuthMethod();
         ResponseCallback callback = (ResponseCallback)this.target;
         // Both an auth method and a payment method are needed for success; in that case
         // notifications are enabled and the settings view is shown.
         if (authType != null && setting.getPaymentMethod() != null) {
            GcmRegistrar.setNotificationEnabled(ImageProcessor.instance.context, true);
            SettlementSettingsFragment fragment = ((SettlementSettingsCallback)callback.target).fragment;
            SettlementSettingsFragment.setFragmentLoading(fragment, false);
            SettlementSettingsFragment.setFragmentOnBackPressedEnabled(fragment, true);
            SettlementSettingsFragment.setFragmentViewVisibility(fragment, true);
            SettlementSettingsFragment.handlePaySettingSuccess(fragment, setting);
         } else {
            SettlementSettingsFragment fragment = ((SettlementSettingsCallback)callback.target).fragment;
            SettlementSettingsFragment.setFragmentLoading(fragment, false);
            SettlementSettingsFragment.setFragmentOnBackPressedEnabled(fragment, true);
            // With the auth method missing, the authentication appeal screen is pushed, whether or
            // not a payment method exists.
            if (setting.getAuthMethod() == null) {
               fragment.pushFragment(new AuthenticationSettingAppealFragment());
            } else if (setting.getPaymentMethod() == null) {
               SettlementSettingsFragment.openPaymentSettings(fragment);
            }
         }
      }
      }

   }

   /**
    * Handles a reply that arrived but carried an error code; most kinds treat it as onFailed does,
    * while some pick a message from the code.
    */
   @Override
   public void onSuccessWithErrorCode(int errorCode) {
      switch(this.kind) {
      case 2: {
         ShopSearchCallbacks callbacks = (ShopSearchCallbacks)((ShopListAdapter)((ActionClickListener)this.target).owner).shopClickListener;
         callbacks.getClass();
         AppUtils.logCaller();
         ShopSearchFragment shopSearchFragment = callbacks.fragment;
         shopSearchFragment.showErrorDialog(shopSearchFragment.getString(2131820902));
         break;
      }
      // Kind 5: code 201 gets its own neutral-button dialog; any other code gets the generic link
      // failure dialog.
      case 5: {
         AppleLinkFragment fragment = (AppleLinkFragment)this.target;
         AppleLinkFragment.getProgressBar(fragment).setVisibility(View.GONE);
         if (errorCode == 201) {
            AppleLinkFragment.showNeutralButtonDialog(fragment, fragment.getString(2131821608), fragment.getString(2131821609));
         } else {
            AppleLinkFragment.showDialogFromOuter(fragment, fragment.getString(2131821535), fragment.getString(2131821304), 2);
         }
         break;
      }
      // Kind 7 starts from the generic restore strings; codes 201, 202, 203 and 205 each swap in
      // one shared alternative pair, so code 204 keeps the generic pair.
      case 7: {
         AppleRestoreFragment fragment = (AppleRestoreFragment)this.target;
         String title = fragment.getString(2131821551);
         String message = fragment.getString(2131821557);
         if (errorCode == 201) {
            title = fragment.getString(2131821553);
            message = fragment.getString(2131821554);
         } else if (errorCode == 202) {
            title = fragment.getString(2131821553);
            message = fragment.getString(2131821554);
         } else if (errorCode == 203) {
            title = fragment.getString(2131821553);
            message = fragment.getString(2131821554);
         } else if (errorCode == 205) {
            title = fragment.getString(2131821553);
            message = fragment.getString(2131821554);
         }

         AppleRestoreFragment.getProgressBar(fragment).setVisibility(View.GONE);
         AppleRestoreFragment.showDialogFromOuter(fragment, title, message, 2);
         break;
      }
      case 8: {
         GoogleLinkFragment fragment = (GoogleLinkFragment)this.target;
         GoogleLinkFragment.getProgressBar(fragment).setVisibility(View.GONE);
         if (errorCode == 201) {
            GoogleLinkFragment.showDuplicateDialog(fragment, fragment.getString(2131821608), fragment.getString(2131821609));
         } else {
            GoogleLinkFragment.showDialog(fragment, fragment.getString(2131821535), fragment.getString(2131821304), 2);
         }
         break;
      }
      // Kind 10 maps code 201 to the same alternative pair as kind 7, code 202 to a different
      // pair, and anything else to the generic strings.
      case 10: {
         GoogleRestoreFragment fragment = (GoogleRestoreFragment)this.target;
         String title = fragment.getString(2131821551);
         String message = fragment.getString(2131821557);
         if (errorCode == 201) {
            title = fragment.getString(2131821553);
            message = fragment.getString(2131821554);
         } else if (errorCode == 202) {
            title = fragment.getString(2131821570);
            message = fragment.getString(2131821571);
         }

         GoogleRestoreFragment.getProgressBar(fragment).setVisibility(View.GONE);
         GoogleRestoreFragment.showDialog(fragment, title, message, 2);
         break;
      }
      // Kind 11 moves on to settlement settings, as it does in onFailed.
      case 11: {
         AppUtils.logCaller();
         AuthenticationCompleteFragment fragment = (AuthenticationCompleteFragment)this.target;
         AuthenticationCompleteFragment.callHideLoading(fragment);
         AuthenticationCompleteFragment.callSetNextSettlementSettings(fragment);
         break;
      }
      // Kinds 12 to 19 repeat their onFailed handling exactly, without using the code.
      case 12: {
         AppUtils.logCaller();
         PrepaidChargeCompleteFragment fragment = (PrepaidChargeCompleteFragment)this.target;
         PrepaidChargeCompleteFragment.accessSetChargeAmount(fragment, "--");
         PrepaidChargeCompleteFragment.accessSetPrepaidBalance(fragment, "--");
         PrepaidChargeCompleteFragment.accessHideLoading(fragment);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
         break;
      }
      case 14: {
         AppUtils.logCaller();
         ConfirmBiometricsFragment fragment = (ConfirmBiometricsFragment)this.target;
         ConfirmBiometricsFragment.hideLoading(fragment);
         AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment, 2, fragment.getString(2131821070), fragment.getString(2131821069));
         dialog.setCancelable(false);
         dialog.show(fragment.getFragmentManager());
         break;
      }
      case 16: {
         AppUtils.logCaller();
         PaymentCompleteFragment fragment = (PaymentCompleteFragment)this.target;
         PaymentCompleteFragment.hideLoading(fragment);
         PaymentCompleteFragment.showPaymentCompleteArea(fragment, (SettlementStatus)null);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
         break;
      }
      case 18: {
         AppUtils.logCaller();
         ConfirmPinInputFragment fragment = (ConfirmPinInputFragment)this.target;
         ConfirmPinInputFragment.accessHideLoading(fragment);
         ConfirmPinInputFragment.accessEnableOnBackPressed(fragment);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131821541), ImageProcessor.getStringById(2131821542));
         break;
      }
      case 19: {
         AppUtils.logCaller();
         SmsAuthenticationRegistrationFragment fragment = (SmsAuthenticationRegistrationFragment)this.target;
         fragment.initAuthPassCodeContact();
         fragment.disableButtons();
         SmsAuthenticationRegistrationFragment.hideLoading(fragment);
         fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
         break;
      }
      // The settlement-settings flow passes the code on to the fragment.
      default: {
         AppUtils.logCaller();
         SettlementSettingsFragment fragment = ((SettlementSettingsCallback)((ResponseCallback)this.target).target).fragment;
         SettlementSettingsFragment.setFragmentLoading(fragment, false);
         SettlementSettingsFragment.setFragmentOnBackPressedEnabled(fragment, true);
         SettlementSettingsFragment.handlePaySettingErrorCode(fragment, errorCode);
      }
      }

   }

   /**
    * Kinds 3 and 4 add the wrapped fragment to the default text, for example
    * "app.callback.CallbackHandler@1b2c3d{fragment=...}".
    */
   @Override
   public String toString() {
      switch(this.kind) {
      case 3: {
         StringBuilder builder = new StringBuilder();
         builder.append(super.toString());
         builder.append("{fragment=");
         builder = builder.append((ManagerFragment)this.target);
         builder.append("}");
         return builder.toString();
      }
      case 4: {
         StringBuilder builder = new StringBuilder();
         builder.append(super.toString());
         builder.append("{fragment=");
         builder = builder.append((SupportRequestManagerFragment)this.target);
         builder.append("}");
         return builder.toString();
      }
      // Other kinds return Object's default class-name-and-hash text.
      default:
         return super.toString();
      }
   }
}

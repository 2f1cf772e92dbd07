/*
 * Turns each response of the payment screen's requests into UI changes on a PaymentFragment, with
 * one instance per request kind chosen by type. A settlement token response shows a barcode and
 * starts a countdown. A pay setting response either fails, starts polling for a credit method, or
 * sends a further prepaid request. Type 3 answers a prepaid ID response by requesting the balance
 * or polling, and type 4 formats the balance before polling starts. For types 1 to 4 every failure
 * or error code hides the screen, clears loading and shows one generic error, while failures of
 * other types are only logged.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.support2.ImageProcessor;

import manager.PrepaidManager;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.veldaVel.PaySetting;
import net.velnebex.passport.android.model.veldaVel.SettlementStatus;
import net.velnebex.passport.android.model.veldaVel.SettlementToken;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentSettingListener;

/**
 * Routes HTTP responses for PaymentFragment by request type. 1 is a settlement token, 2 the pay
 * setting, 3 the prepaid ID, 4 the prepaid balance, and any other value a settlement status poll.
 * Number 0 is the header's settings icon.
 */
public final class PaymentCallback implements PaymentSettingListener, ResponseHandler {
  /**
   * Chosen once at construction and read by all three response methods, so one instance serves one
   * request kind only.
   */
  public final int type;
  public final PaymentFragment fragment;

  public PaymentCallback(PaymentFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  /**
   * The settings icon opens the payment settings page.
   */
  @Override
  public void onPaymentSettingButtonClick() {
    PaymentFragment.accessNextPaymentSettings(fragment);
  }

  /**
   * Each numbered case clears the loading state before acting. Branches that send another request
   * set it back to true, so the spinner stays up across chained requests.
   */
  @Override
  public void onSuccess(JSONObject response) {
    switch (this.type) {
      case 1:
        AppUtils.logCaller();
        PaymentFragment.setLoadingState(fragment, false);
        SettlementToken settlementToken = new SettlementToken();
        settlementToken.fromJson(response);
        // The id is stored on the fragment first and then read back, so the empty check, the
        // barcode image and the formatted number all use the stored value.
        PaymentFragment.setSettlementId(fragment, settlementToken.getSettlementId());
        if (TextUtils.isEmpty(PaymentFragment.getSettlementId(fragment))) {
          PaymentFragment.hideScreen(fragment);
        } else {
          PaymentFragment.showBarcodeArea(fragment,
              PaymentFragment.buildBarcodeImage(fragment, PaymentFragment.getSettlementId(fragment)),
              PaymentFragment.formatBarcodeNo(fragment, PaymentFragment.getSettlementId(fragment)));
          // The token gives the time left in seconds and the countdown takes milliseconds, so 180
          // seconds left becomes 180000.
          PaymentFragment.initCountDown(fragment, settlementToken.getExpirationTimeLeft() * 1000);
          PaymentFragment.startCountDown(fragment);
          fragment.toggleScreenMaxBrightness();
        }
        break;
      case 2:
        AppUtils.logCaller();
        final PaySetting paySetting = new PaySetting(response);
        PaymentFragment.setLoadingState(fragment, false);

        // A pay setting with no payment method hides the screen and explains that payment is not
        // enabled, rather than showing the generic system error.
        if (paySetting.getPaymentMethod() == null) {
          PaymentFragment.hideScreen(fragment);
          fragment.showErrorDialog(fragment.getString(R.string.PAYMENTENABLED_KEY),
              fragment.getString(R.string.PAYMENTENABLED_MESSAGE_TEXT_KEY));
        } else {
          switch (paySetting.getPaymentMethod()) {
            case PREPAID:
              // Loading was cleared just above, so it is raised again here because another request
              // is about to go out.
              PaymentFragment.setLoadingState(fragment, true);
              PrepaidManager prepaidManager = PaymentFragment.getPrepaidManager(fragment);
              ResponseHandler handler = PaymentFragment.getPrepaidCardNoHandler(fragment);
              Context context = prepaidManager.context;
              ResponseCallback header = CommonUtils.createRequestHeader(context);
              // The request path joins two string resources, and the reply goes to the fragment's
              // prepaid card number handler rather than to this instance.
              prepaidManager.sendRequest(
                  CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820927)),
                  handler, header, false);
              break;
            case CREDIT:
              // A credit method needs no prepaid lookup, so the method view is set up and status
              // polling starts at once.
              PaymentFragment.initPaymentMethodView(fragment);
              PaymentFragment.startPolling(fragment);
              break;

            // Any other method leaves the screen as it is, with loading already cleared and no
            // polling started.
            default:
              break;
          }
        }
        break;
      case 3:
        AppUtils.logCaller();
        PaymentFragment.setLoadingState(fragment, false);
        try {
          JSONObject prepaidIdRes = response;
          // getString throws JSONException when the key is missing, which leads to the catch
          // below; a present but empty id takes the first branch.
          if (TextUtils.isEmpty(prepaidIdRes.getString("prepaidID"))) {
            // Without a prepaid id the method view is shown with a balance of "0" and no balance
            // request is made.
            PaymentFragment.initPaymentMethodWith(fragment, "0");
            PaymentFragment.startPolling(fragment);
          } else {
            PaymentFragment.setLoadingState(fragment, true);
            PrepaidManager prepaidManager = PaymentFragment.getPrepaidManager(fragment);
            ResponseHandler handler = PaymentFragment.getPrepaidBalanceHandler(fragment);
            Context context = prepaidManager.context;
            ResponseCallback header = CommonUtils.createRequestHeader(context);
            prepaidManager.sendRequest(
                CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820926)),
                handler, header, false);
          }
        } catch (JSONException e) {
          // A malformed prepaid response ends the flow like a failed request: logged, screen
          // hidden, generic error shown.
          AppUtils.logException(e);
          PaymentFragment.hideScreen(fragment);
          fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        }
        break;
      case 4:
        AppUtils.logCaller();
        PaymentFragment.setLoadingState(fragment, false);
        try {
          JSONObject prepaidBalanceRes = response;
          // The balance must be an integer field; a missing or non-numeric value throws
          // JSONException and reaches the catch.
          String balance =
              PaymentFragment.formatBalance(fragment, prepaidBalanceRes.getInt("prepaidBalance"));
          PaymentFragment.initPaymentMethodWith(fragment, balance);
          PaymentFragment.startPolling(fragment);
        } catch (JSONException e) {
          AppUtils.logException(e);
          PaymentFragment.hideScreen(fragment);
          fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        }
        break;
      default:
        // Status poll responses do not touch the loading state. Only the exact status "complete"
        // moves on, and any other status leaves the screen unchanged.
        AppUtils.logCaller();
        final SettlementStatus settlementStatus = new SettlementStatus(response);
        if (settlementStatus.getStatus().equals("complete")) {
          PaymentFragment.goToPaymentComplete(fragment);
        }
        break;
    }
  }

  /**
   * The message is not used. Types 1 to 4 share the same recovery, and the order puts the hidden
   * screen and cleared loading in place before the dialog appears.
   */
  @Override
  public void onFailed(String responseMsg) {
    switch (this.type) {
      case 1:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      case 2:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      case 3:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      case 4:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      default:
        // A failed status poll is only logged, with no dialog and no change to the screen.
        AppUtils.logCaller();
        break;
    }
  }

  /**
   * The error code is not looked at, so every code leads to the same generic error for types 1 to
   * 4.
   */
  @Override
  public void onSuccessWithErrorCode(int errCode) {
    switch (this.type) {
      case 1:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      case 2:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      case 3:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      case 4:
        AppUtils.logCaller();
        PaymentFragment.hideScreen(fragment);
        PaymentFragment.setLoadingState(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
        break;
      default:
        // As in onFailed, an error code on a status poll is only logged.
        AppUtils.logCaller();
        break;
    }
  }
}

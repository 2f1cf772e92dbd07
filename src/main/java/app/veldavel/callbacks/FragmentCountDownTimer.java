/*
 * Runs one Android countdown for one of three screens, chosen by the constructor used: a prepaid
 * charge screen, a payment screen, or an in-app display state. The constructor stores a mode
 * number in type and the screen object in target. Both onTick and onFinish switch on type and cast
 * target back to the matching class, so the two fields must agree. Prepaid mode polls a charge
 * status request on each tick. Payment mode shows an mm:ss time limit and polls settlement status.
 * Display mode does nothing per tick and acts only when time runs out.
 */
package app.veldavel.callbacks;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;

import providers.MultiPurposeHandler;

import displayinternal.InAppDisplayImpl;

import displayapi.DisplayListener;
import displayapi.DisplayTrigger;

import display.DisplayState;
import display.DisplayController;
import display.DisplayCore;

import displaymodel.DisplayConfig;
import content.DisplayContent;

import manager.PrepaidManager;
import manager.SettlementManager;

import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;

public final class FragmentCountDownTimer
        extends CountDownTimer {
    /**
     * Mode selector, set only by the constructors: 0 for the prepaid charge screen, 1 for the
     * payment screen, 2 for a display state.
     */
    public final int type;
    /**
     * The screen object the callbacks act on; its runtime class matches type, and the casts in
     * onTick and onFinish rely on that.
     */
    public final Object target;

    /**
     * Display mode counts down l milliseconds with a tick every second, but onTick has no branch
     * for type 2, so only onFinish has an effect.
     */
    public FragmentCountDownTimer(long l, DisplayState displayState) {
        super(l, 1000L);
        this.type = 2;
        this.target = displayState;
    }

    /**
     * Prepaid mode ticks every 2000 ms, so a status request goes out about every two seconds until
     * l milliseconds have passed.
     */
    public FragmentCountDownTimer(PrepaidChargeFragment prepaidChargeFragment, long l) {
        super(l, 2000L);
        this.type = 0;
        this.target = prepaidChargeFragment;
    }

    /**
     * Payment mode ticks every second, so the shown seconds step down by one on each tick.
     */
    public FragmentCountDownTimer(PaymentFragment paymentFragment, long l) {
        super(l, 1000L);
        this.type = 1;
        this.target = paymentFragment;
    }

    private final void ignoreTime(long l) {
    }

    @Override
    public final void onFinish() {
        // Prepaid and payment modes hand off to their screen and return; type 2 falls out of the
        // switch into the display handling below.
        switch (this.type) {
            case 0: {
                PrepaidChargeFragment.accessNextMembershipCard((PrepaidChargeFragment)this.target);
                return;
            }
            case 1: {
                PaymentFragment.goToMembershipCard((PaymentFragment)this.target);
                return;
            }
            default: 
        }
        DisplayState displayState = (DisplayState)this.target;
        // Kind 0 reports an impression when time runs out; any other kind dismisses the display
        // with the AUTO trigger.
        switch (displayState.kind) {
            case 0: {
                DisplayController displayController = displayState.controller;
                DisplayCore displayCore = displayController.core;
                DisplayConfig displayConfig = displayCore.config;
                // The impression is reported only when both a config and a listener are set;
                // otherwise the timer ends with no effect.
                if (displayConfig != null && displayCore.listener != null) {
                    DisplayContent displayContent = displayConfig.content;
                    Log.isLoggable("FIAM.Display", 4);
                    ((InAppDisplayImpl)displayController.core.listener).onImpression();
                }
                break;
            }
            default: {
                DisplayController displayController = displayState.controller;
                DisplayCore displayCore = displayController.core;
                // The listener hears of the AUTO dismiss only when a config and a listener are
                // both set, but DisplayCore.dismiss below runs in every case.
                if (displayCore.config != null) {
                    DisplayListener displayListener = displayCore.listener;
                    if (displayListener != null) {
                        DisplayTrigger displayTrigger = DisplayTrigger.AUTO;
                        ((InAppDisplayImpl)displayListener).onDismissed(displayTrigger);
                    }
                }
                DisplayCore.dismiss(displayController.core, displayController.tracker);
                break;
            }
        }
    }

    @Override
    public final void onTick(long l) {
        switch (this.type) {
            case 0: {
                PrepaidChargeFragment prepaidChargeFragment = (PrepaidChargeFragment)this.target;
                // Each tick sends the charge status request through the prepaid manager, with
                // params built from its context, and passes the screen's status handler along with
                // it; the path joins two string resources.
                PrepaidManager prepaidManager = PrepaidChargeFragment.accessPrepaidManager(prepaidChargeFragment);
                ResponseHandler responseHandler = PrepaidChargeFragment.accessPrepaidChargeStatusHandler(prepaidChargeFragment);
                Context context = prepaidManager.context;
                ResponseCallback dataEntries = MultiPurposeHandler.buildParams(context);
                prepaidManager.sendRequest(CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820928)), responseHandler, dataEntries, false);
                return;
            }
            case 1: {
                // Remaining time is floored to whole seconds and split into minutes and seconds;
                // e.g. l = 75500 gives l2 = 75, minutes 1, seconds 15, shown as "01:15".
                long l2 = l / 1000L;
                long minutes = l2 / 60L;
                long seconds = l2 % 60L;
                // Values under 10 get a leading zero so each part has at least two digits; 125
                // minutes would show as "125:" with nothing cut off.
                String string3 = minutes < 10L ? "0" + minutes + ":" : minutes + ":";
                String string4 = seconds < 10L ? string3 + "0" + seconds : string3 + seconds;
                PaymentFragment paymentFragment = (PaymentFragment)this.target;
                PaymentFragment.setTimeLimitText(paymentFragment, string4);
                // Poll the settlement status every other second
                if (seconds % 2L == 0L && !TextUtils.isEmpty(PaymentFragment.getSettlementId(paymentFragment))) {
                    // The settlement id goes into the request as settlementId, so the request
                    // names the settlement being polled.
                    SettlementManager settlementManager = PaymentFragment.getSettlementManager(paymentFragment);
                    String string6 = PaymentFragment.getSettlementId(paymentFragment);
                    ResponseHandler responseHandler = PaymentFragment.getSettlementStatusHandler(paymentFragment);
                    Context context = settlementManager.context;
                    ResponseCallback dataEntries = MultiPurposeHandler.buildParams(context);
                    dataEntries.putEntry("settlementId", string6);
                    settlementManager.sendRequest(CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820930)), responseHandler, dataEntries, false);
                }
                return;
            }
            default: 
        }
    }
}

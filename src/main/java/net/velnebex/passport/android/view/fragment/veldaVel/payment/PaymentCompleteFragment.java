/*
 * Shows the result of a finished payment. onCreate reads the settlementId argument, builds a
 * SettlementManager from the stored pay UUID and loads a completion sound. onViewCreated calls
 * start, which adjusts margins on narrow screens, blocks touches behind a spinner and requests the
 * settlement status. That request is sent with a response handler. Public static accessors let
 * outside code fill the result area, hide the spinner, reach the sound pool and sound id, and
 * close the activity. The back button and the back key both finish the activity with the SET
 * result.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.button.MaterialButton;

import app.callback.CallbackHandler;

import app.dispatch.ResponseHandler;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import app.support2.LocaleConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import manager.SettlementManager;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.veldaVel.SettlementStatus;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.helper.ActionBarListener;

import app.passport.callback.ResponseCallback;

import uuid.PayUuidUtil;

import format.DateFormatter;

import providers.MultiPurposeHandler;

import app.support.CommonUtils;

public class PaymentCompleteFragment extends MujiBaseFragment implements ActionBarListener {

    /**
     * Shown in place of the amount or the prepaid balance when the value is missing.
     */
    private static final String FAILED_VALUE = "--";

    /**
     * Also serves as a marker in setMargin meaning keep the current margin.
     */
    private static final int DEFAULT_MARGIN = 0;

    /**
     * Compared against the display width returned by Display.getSize in setViewAdjustMargin.
     */
    private static final float TINY_WIDTH_DP = 500f;

    private String settlementId;

    private SettlementManager settlementManager;

    private View mView;

    private TextView mSettlementCompletionTime;

    private TextView mAmountTitle;

    private TextView mAmount;

    private TextView mPaymentMethodTitle;

    private TextView mPrepaidBalanceTitle;

    private TextView mPaymentMethod;

    private TextView mPrepaidBalance;

    private MaterialButton mBackButton;

    /**
     * Passed to sendRequest in start as the receiver of the settlement status response.
     */
    private ResponseHandler getSettlementStatusHandler = new CallbackHandler(16, this);

    // パイ音
    private SoundPool soundPool;
    /**
     * Sound id returned by soundPool.load, exposed through getPaymentCompleteSound.
     */
    private int paymentCompleteSound;

    // 以下はコールバックから呼び出されるアクセサ
    public static int getPaymentCompleteSound(PaymentCompleteFragment fragment) {
        return fragment.paymentCompleteSound;
    }

    public static SoundPool getSoundPool(PaymentCompleteFragment fragment) {
        return fragment.soundPool;
    }

    public static void showMembershipCard(PaymentCompleteFragment fragment) {
        fragment.nextMembershipCard();
    }

    public static void hideLoading(PaymentCompleteFragment fragment) {
        fragment.setLoading(false);
    }

    public static void showPaymentCompleteArea(PaymentCompleteFragment fragment, SettlementStatus status) {
        fragment.setPaymentCompleteArea(status);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // set up bundle parameter
        Bundle bundle = getArguments();
        String settlementId = "";
        if (bundle != null) {
            // The field is only set when arguments exist; otherwise it stays null and is sent as
            // is in start.
            this.settlementId = bundle.getString("settlementId", settlementId);
        }

        PayUuidUtil u = DateFormatter.getPayUuidUtil();
        // The local settlementId here is always the empty string, so a missing preference gives an
        // empty UUID before normalization.
        String uuid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID", settlementId);

        if (uuid == null || uuid.equals(settlementId)) {
            uuid = settlementId;
        }
        uuid = PayUuidUtil.normalizeUuid(uuid);

        SettlementManager s = new SettlementManager(this.getContext(), uuid);
        settlementManager = s;

        // パイ音
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // With setMaxStreams(1), at most one sound plays at a time.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();
        // load returns the id at once while loading continues in the background, so the sound may
        // not be playable right away.
        paymentCompleteSound = soundPool.load(getContext(), R.raw.ping, 1);
    }

    @Override
    public void onDestroy() {
        if (soundPool != null) {
            // Frees the pool's resources when the fragment is destroyed; the null check covers a
            // pool that was never built.
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_payment_complete, container, false);

        mSettlementCompletionTime = mView.findViewById(R.id.settlementCompletionTime);
        mAmountTitle = mView.findViewById(R.id.amountTitle);
        mAmount = mView.findViewById(R.id.amount);
        mPaymentMethodTitle = mView.findViewById(R.id.paymentMethodTitle);
        mPaymentMethod = mView.findViewById(R.id.payment_method);
        mPrepaidBalanceTitle = mView.findViewById(R.id.prepaidBalanceTitle);
        mPrepaidBalance = mView.findViewById(R.id.prepaidBalance);
        mBackButton = mView.findViewById(R.id.back_button);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the text views, which setViewAdjustMargin and
        // setLoading rely on.
        start();

        mBackButton.setOnClickListener(new AuthenticationSettingAppealClickListener(4, this));
    }

    public void start() {

        setViewAdjustMargin();
        // Touches are blocked from here until setLoading(false) runs through hideLoading or
        // onBackPressed.
        setLoading(true);

        // 決済状況取得APIのリクエスト
        Context context = settlementManager.context;
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        // The request body carries the settlementId, and the URL is the base URL resource joined
        // with the status path resource.
        params.putEntry("settlementId", settlementId);
        settlementManager.sendRequest(CommonUtils.joinPath(context.getString(R.string.passport_pay_api_base_url),
                context.getString(R.string.passport_pay_settlement_status_path)), getSettlementStatusHandler, params, false);
    }

    private void nextMembershipCard() {

        Intent intent = new Intent();
        // Finishes the whole activity with the SET result instead of popping this fragment.
        getActivity().setResult(MainActivity.SettingResult.SET.getResult(), intent);
        getActivity().finish();
    }

    private void setLoading(boolean isLoading) {

        mView.findViewById(R.id.progressWrap).setVisibility(isLoading ? View.VISIBLE : View.GONE);

        // With no view attached, only the overlay is updated and the window's touch flag is left
        // as it is.
        if (getView() == null)  {
            return;
        }

        // 決済完了画面(こちらの画面)のローディング表示中は操作無効化,完了したら無効化を解除する
        if (isLoading) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void updateActionBar() {

        clearHeaderItems();
        setMainTitle(getString(R.string.action_bar_title_payment_complete));
    }

    @Override
    public void onMainTabChanged() {
        // Do nothing
    }

    /**
     * 画面大きさによってmargin調整設定
     */
    private void setViewAdjustMargin() {
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( dm );
        Point screenSize = new Point();
        defaultDisplay.getSize( screenSize );
        // Only narrow displays are adjusted: a width of 480 gets the dimen margin on the labels'
        // left and the values' right, while a width of 600 keeps the layout's margins.
        if( screenSize.x < TINY_WIDTH_DP ) {

            int margin = (int) getResources().getDimension(R.dimen.settlement_margin_left_dp);

            setMargin(mSettlementCompletionTime, margin, DEFAULT_MARGIN);
            setMargin(mAmountTitle, margin, DEFAULT_MARGIN);
            setMargin(mPrepaidBalanceTitle, margin, DEFAULT_MARGIN);
            setMargin(mPaymentMethodTitle, margin, DEFAULT_MARGIN);

            setMargin(mAmount, DEFAULT_MARGIN, margin);
            setMargin(mPrepaidBalance, DEFAULT_MARGIN, margin);
            setMargin(mPaymentMethod, DEFAULT_MARGIN, margin);
        }
    }

    private void setMargin(TextView view, int left, int right) {

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // A side passed as 0 keeps its current margin. For example, setMargin(mAmount, 0, 24)
        // keeps the left margin and sets the right to 24. A margin of 0 therefore cannot be set
        // through this method.
        left = left == DEFAULT_MARGIN ? lp.leftMargin : left;
        right = right == DEFAULT_MARGIN ? lp.rightMargin : right;
        lp.setMargins(left, lp.topMargin, right, lp.bottomMargin);
        view.setLayoutParams(lp);
    }

    /**
     * 決済予約後の情報設定
     * @param status {@link SettlementStatus}
     */
    private void setPaymentCompleteArea(SettlementStatus status) {

        // Without a status, the amount shows the placeholder and the balance rows are hidden; the
        // time and method texts keep their layout values.
        if (status == null) {
            setSettlementAmount(FAILED_VALUE);
            setPrepaidBalanceVisibility(false);
            return;
        }

        // 決済完了時刻
        String completionTime = status.getSettlementCompletionTime();
        // An empty completion time leaves the time text unchanged.
        if (!TextUtils.isEmpty(completionTime)) {
            setSettlementCompletionTime(completionTime);
        }

        // 決済金額
        String amount = status.getSettlementAmount();
        if (TextUtils.isEmpty(amount)) {
            setSettlementAmount(FAILED_VALUE);
        } else {
            setSettlementAmount(formatAmounts(amount));
        }

        // Without a payment method, the amount stays set but the balance rows are hidden and the
        // method text is not changed.
        if (status.getPaymentMethod() == null) {
            setPrepaidBalanceVisibility(false);
            return;
        }

        // 決済方式
        switch (status.getPaymentMethod()) {
            // Only a prepaid payment shows the balance rows, with the placeholder if the balance
            // is empty.
            case PREPAID:
                mPaymentMethod.setText(getString(R.string.fragment_payment_method_prepaid));

                String prepaidAmount = status.getPrepaidBalance();
                if (TextUtils.isEmpty(prepaidAmount)) {
                    setPrepaidBalance(FAILED_VALUE);
                } else {
                    setPrepaidBalance(formatAmounts(prepaidAmount));
                }
                setPrepaidBalanceVisibility(true);
                break;
            case CREDIT:
                mPaymentMethod.setText(getString(R.string.fragment_payment_method_credit));
                setPrepaidBalanceVisibility(false);
                break;
        }
    }

    /**
     * 決済完了時刻をセットします
     * @param timeStr 決済完了時刻
     */
    private void setSettlementCompletionTime(String timeStr) {


        try {
            // Reads a 14-digit timestamp running from year down to second. The output pattern
            // drops the seconds and uses the default locale.
            SimpleDateFormat dbFormat = new SimpleDateFormat("yyyyMMddHHmmss", LocaleConstants.japanLocale);
            Date date = dbFormat.parse(timeStr);
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5\u3000HH\u6642mm\u5206");
            mSettlementCompletionTime.setText(formatDate.format(date));
        } catch (ParseException e) {
            // On a parse failure the exception is only logged, and the time text keeps its
            // previous value.
            AppUtils.logException(e);
        }
    }

    /**
     * 決済金額をセットします
     * @param amounts String 決済金額
     */
    private void setSettlementAmount(String amounts) {
        // The value is inserted into a string resource, so the placeholder and formatted amounts
        // share the same surrounding text.
        mAmount.setText(getString(R.string.fragment_payment_complete_amount, amounts));
    }

    /**
     * プリペイド残高が利用されない場合は非表示にします
     * @param isVisible 表示する場合trueをセットします
     */
    private void setPrepaidBalanceVisibility(boolean isVisible) {
        if (isVisible) {
            mPrepaidBalanceTitle.setVisibility(View.VISIBLE);
            mPrepaidBalance.setVisibility(View.VISIBLE);
        } else {
            mPrepaidBalanceTitle.setVisibility(View.GONE);
            mPrepaidBalance.setVisibility(View.GONE);
        }
    }

    /**
     * 決済後のプリペイド残高をセットします
     * @param value String プリペイド残高
     */
    private void setPrepaidBalance(String value) {
        mPrepaidBalance.setText(getString(R.string.fragment_payment_complete_prepaid_balance, value));
    }

    @Override
    public boolean onBackPressed() {
        AppUtils.logCaller();

        // Cancels the pending status request before the spinner is cleared, so touches are enabled
        // again before the activity finishes.
        settlementManager.cancel();

        // 決済画面のindicatorが表示されてたらdismiss
        setLoading(false);

        // 会員証画面へ遷移する
        nextMembershipCard();

        return true;
    }

    @Override
    public void showErrorDialog(String message) {
        AlertDialogFragment alertDialogFragment =
                AlertDialogFragment.newInstance(message);
        alertDialogFragment.show(getFragmentManager());
    }

    private String formatAmounts(String strAmounts){
        int intAmounts = Integer.parseInt(strAmounts);
        // Groups digits with the Japan locale, so "12345" becomes "12,345"; the input must be a
        // decimal string in int range.
        String formatAmount = String.format(LocaleConstants.japanLocale, "%,d", intAmounts);
        return formatAmount;
    }
}

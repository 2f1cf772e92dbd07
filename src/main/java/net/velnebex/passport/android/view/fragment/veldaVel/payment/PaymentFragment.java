/*
 * Shows the in-store payment barcode and drives a chain of server requests behind it. onCreate
 * reads the stored pay UUID, decodes it and builds the three managers. Each onResume calls
 * initView, which shows the information views, blocks touch with the loading overlay and starts
 * the pay-setting request. Responses go to PaymentCallback objects, each built with this fragment
 * and a number from 0 to 5. The public static accessors expose the private steps to code outside
 * the class: barcode drawing, payment method text, time limit, countdown, polling, loading and
 * navigation. Each way out of the screen stops the countdown and cancels the settlement manager
 * first.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.payment;

import app.veldavel.callbacks.FragmentCountDownTimer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.payment.PaymentCallback;
import payment.PaymentSettingListener;

import app.dispatch.ResponseHandler;

import providers.MultiPurposeHandler;

import app.passport.callback.ResponseCallback;

import app.support.CommonUtils;

import app.support2.LocaleConstants;

import manager.PaySettingManager;
import manager.PrepaidManager;
import manager.SettlementManager;

import format.DateFormatter;

import uuid.PayUuidUtil;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import net.velnebex.passport.android.view.fragment.webview.PaymentSettingsWebViewFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

/**
 * MUJIpassportPay 決済番号表示画面
 */
public class PaymentFragment extends MujiBaseFragment implements ActionBarListener {

    /**
     * Asset path of the typeface that initBarcodeArea loads for the barcode number text.
     */
    private static final String MUJI_FONT = "MUJI FONT Light.otf";

    private View mView;
    private View mBarcodeLoading;
    private TextView descriptionLabel;
    private TextView paymentMethod;
    private TextView paymentTimeLimitLabel;
    private TextView paymentTimeLimit;
    private ConstraintLayout barcodeArea;
    private ImageView barcodeImage;
    private TextView barcodeText;
    private TextView getPaymentTimeLimitDescription;

    /**
     * Stays null until a callback stores it through setSettlementId. nextPaymentComplete
     * hands it on under the "settlementId" argument key.
     */
    private String settlementId;

    /**
     * All three are created in onCreate. The pay-setting and settlement managers get the decoded
     * UUID, and the prepaid manager gets only the context.
     */
    private PaySettingManager paySettingManager;
    private PrepaidManager prepaidManager;
    private SettlementManager settlementManager;

    private Typeface mFace;
    /**
     * Null until initCountDownTimer runs, so the start and stop helpers check for null first.
     */
    private CountDownTimer countDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayUuidUtil infoUtil = DateFormatter.getPayUuidUtil();
        // PreferenceよりpayUUIDキーでPayUUIDを取得
        String payUUID = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID","");
        // 取得したPayUUIDがnullもしくは空の場合は空文字とする。
        payUUID = (payUUID != null && !payUUID.equals("")) ? payUUID : "";

        // PayUUIDを変換する。
        String provider3rdUuid =  infoUtil.decodeUuid(payUUID);

        // When no payUUID is stored, the empty string is what gets decoded and passed on to both
        // UUID-based managers.
        paySettingManager = new PaySettingManager(getContext(), provider3rdUuid);
        prepaidManager = new PrepaidManager(getContext());
        settlementManager = new SettlementManager(getContext(), provider3rdUuid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is kept because setLoading looks up the loading overlay through it, not through
        // getView().
        mView = inflater.inflate(2131492986, container, false);

        // Caches every view reference. Any later setter that touches these fields depends on this
        // having run.
        findView(mView);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(2131821481));
        setButtonBack();
        // The settings icon is wired to the PaymentCallback built with number 0.
        setSettingIcon(paymentSettingButtonClickListener);
    }

    private void findView(View view) {
        descriptionLabel = view.findViewById(R.id.payment_description_label);
        barcodeArea = view.findViewById(R.id.payment_barcode_area);
        mBarcodeLoading = view.findViewById(2131296447);
        barcodeImage = view.findViewById(2131296445);
        barcodeText = view.findViewById(2131296449);
        paymentMethod = view.findViewById(R.id.payment_method);
        paymentTimeLimitLabel = view.findViewById(R.id.payment_time_limit_label);
        paymentTimeLimit = view.findViewById(R.id.payment_time_limit);
        getPaymentTimeLimitDescription = view.findViewById(R.id.payment_time_limit_description);
    }

    /**
     * All six information views always change together. The callbacks hide them through
     * hideScreen, and initView shows them again.
     */
    private void setScreenVisible(boolean isVisiblity) {
        if (isVisiblity) {
            descriptionLabel.setVisibility(View.VISIBLE);
            barcodeArea.setVisibility(View.VISIBLE);
            paymentMethod.setVisibility(View.VISIBLE);
            paymentTimeLimitLabel.setVisibility(View.VISIBLE);
            paymentTimeLimit.setVisibility(View.VISIBLE);
            getPaymentTimeLimitDescription.setVisibility(View.VISIBLE);
        } else {
            descriptionLabel.setVisibility(View.GONE);
            barcodeArea.setVisibility(View.GONE);
            paymentMethod.setVisibility(View.GONE);
            paymentTimeLimitLabel.setVisibility(View.GONE);
            paymentTimeLimit.setVisibility(View.GONE);
            getPaymentTimeLimitDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every onResume, including the return from the payment settings screen, so the
     * pay-setting request is sent again each time. The loading started here stays on until
     * setLoading(false) runs, through setLoadingState or onBackPressed.
     */
    private void initView() {
        setScreenVisible(true);
        setLoading(true);
        paySettingManager.execute(getPaySettingHandler);
    }

    private void initBarcodeArea(Bitmap createBitmap, String barcodeNo) {
        // The typeface is created from the asset on each call, so the fragment must still be
        // attached for getActivity() to work.
        mFace = Typeface.createFromAsset(getActivity().getAssets(), MUJI_FONT);
        barcodeText.setTypeface(mFace);
        barcodeText.setText(barcodeNo);

        if (barcodeImage == null) {
            mBarcodeLoading.setVisibility(View.VISIBLE);
        }
        barcodeImage.setImageBitmap(createBitmap);

        // The barcode area is made visible here even if hideScreen hid it earlier.
        barcodeArea.setVisibility(View.VISIBLE);
    }

    private void initPaymentMethod(String ableToWithdrawWithCreditCard) {
        // The text is a common prefix resource followed by a second resource formatted with the
        // given value. The overload without an argument uses a fixed second resource instead.
        paymentMethod.setText(getString(2131821477) + getString(2131821478, ableToWithdrawWithCreditCard));
        paymentMethod.setVisibility(View.VISIBLE);
    }

    private void initPaymentMethod() {
        paymentMethod.setText(getString(2131821477) + getString(2131821476));
        paymentMethod.setVisibility(View.VISIBLE);
    }

    private void setTimeLimit(String timeLimitStr) {
        paymentTimeLimit.setText(timeLimitStr);
    }

    /**
     * FLAG_NOT_TOUCHABLE applies to the whole window. Every show must be paired with a hide, or
     * the activity stays untouchable. Without the fragment's view the flag is only cleared,
     * never set.
     */
    private void setLoading(boolean show) {
        this.mView.findViewById(R.id.loading).setVisibility(show ? View.VISIBLE : View.GONE);
        // Worked through: with no view and show=true it returns before setting the flag. With no
        // view, show=false and an activity still attached, it falls through to clearFlags. With no
        // view and no activity it returns, since getActivity() would be null.
        if (getView() == null && (show || getActivity() == null)) {
            return;
        }
        // ローディング中はタッチ操作を無効にする
        if (show) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void startCountDownTimer() {
        // Before initCountDownTimer has run, countDown is null and nothing starts.
        if (countDown != null)
            countDown.start();
    }

    private void stopCountDownTimer() {
        // Called from onPause, onStop, onDetach and each navigation method.
        if (countDown != null)
            countDown.cancel();
    }

    /**
     * The old timer is cancelled before it is replaced, so a discarded timer can't keep ticking
     * into this screen. The new timer is only created here. startCountDown starts it.
     */
    private void initCountDownTimer(long timeLimit) {
        // タイマーが動いていたら一度停止させる
        stopCountDownTimer();

        // The timer is only built here and does not run until startCountDown calls
        // startCountDownTimer.
        countDown = new FragmentCountDownTimer(this, timeLimit);
    }

    private Bitmap createBarcodeImage(String barcodeNo) {
        String barcodeNo2 = barcodeNo;
        int barcodeWidth = getResources().getDimensionPixelSize(2131165632);
        int barcodeHeight = getResources().getDimensionPixelSize(2131165631);
        int leftMargin = getResources().getDimensionPixelSize(2131165483);

        // The bitmap width is capped at the display width minus a margin on both sides. For
        // example, a 1080 px display with 40 px margins gives 1000. A 1200 px barcode dimension is
        // then cut to 1000, while a 900 px one stays at 900.
        int fragWidth = DateFormatter.getDisplaySize(getContext()).x - 2 * leftMargin;
        int classWidth = barcodeWidth;
        if (fragWidth < barcodeWidth) classWidth = fragWidth;
        Bitmap createBitmap = ShopFragmentHelper.createBarcodeBitmap(classWidth, barcodeHeight, barcodeNo2);
        return createBitmap;
    }

    private String createFormatBarcodeNo(String barcodeNo) {
        StringBuilder formatBarcode = new StringBuilder();
        // 4桁ごとに空白を挿入する
        for (int i = 0; i < barcodeNo.length(); i ++) {
            formatBarcode.append(barcodeNo.charAt(i));
            // Puts a space after every fourth character but not at the end. "1234567890123456"
            // becomes "1234 5678 9012 3456", "1234567890" becomes "1234 5678 90", and an empty
            // string stays empty.
            if (((i + 1) % 4) == 0 && ((i + 1) != barcodeNo.length()))
                formatBarcode.append(" ");
        }
        AppUtils.logCaller();
        return formatBarcode.toString();
    }

    /**
     * Stops the timer and cancels settlement work, then sets the SET result and finishes the
     * hosting activity. It needs the activity to be attached.
     */
    private void nextMembershipCard() {
        stopCountDownTimer();
        settlementManager.cancel();

        Intent intent = new Intent();
        getActivity().setResult(MainActivity.SettingResult.SET.getResult(), intent);
        getActivity().finish();
    }

    /**
     * Opens the settings web view in a ModalActivity, named by the "fragmentClass" extra. This
     * fragment stays underneath, so onPause stops the timer, and onResume reruns initView on
     * return.
     */
    private void nextPaymentSettings() {
        stopCountDownTimer();
        settlementManager.cancel();

        Intent intent = new Intent(this.getActivity(), ModalActivity.class);
        intent.putExtra("fragmentClass", PaymentSettingsWebViewFragment.class);
        startActivity(intent);
    }

    private void nextPaymentComplete() {
        stopCountDownTimer();
        settlementManager.cancel();

        Fragment fragment = new PaymentCompleteFragment();
        Bundle bundle = new Bundle();
        // settlementId is null here if setSettlementId was never called.
        bundle.putString("settlementId", settlementId);
        fragment.setArguments(bundle);
        pushFragment(fragment);
    }

    private String formatPrepaidBalance(int prepaidBalance) {
        // Uses grouping separators for the Japanese locale. For example, 12345 becomes "12,345"
        // and -1000 becomes "-1,000".
        return String.format(LocaleConstants.japanLocale, "%,d", Integer.valueOf(prepaidBalance));
    }

    private void initPolling() {
        // Loading is turned on again here, on top of any state left by initView.
        setLoading(true);
        Context context = settlementManager.context;
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        // The request carries the settlement manager's UUID under the "UUID" key, and its response
        // goes to getSettlementTokenHandler. The path is built from two string resources joined by
        // CommonUtils.joinPath.
        params.putEntry("UUID", settlementManager.uuid);
        settlementManager.sendRequest(CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820931)),
                getSettlementTokenHandler, params, false);
    }

    /**
     * These field initialisers run when the fragment is constructed, so the handlers exist before
     * onCreate. They differ only by the number passed with the fragment.
     */
    private PaymentSettingListener paymentSettingButtonClickListener = new PaymentCallback(this, 0);

    private ResponseHandler getSettlementTokenHandler = new PaymentCallback(this, 1);

    private ResponseHandler getPaySettingHandler = new PaymentCallback(this, 2);

    private ResponseHandler getPrepaidCardNoHandler = new PaymentCallback(this, 3);

    private ResponseHandler getPrepaidBalanceHandler = new PaymentCallback(this, 4);

    private ResponseHandler getSettlementStatusHandler = new PaymentCallback(this, 5);

    // コールバックから画面を操作するためのアクセサ
    public static void startCountDown(PaymentFragment fragment) {
        fragment.startCountDownTimer();
    }

    public static ResponseHandler getPrepaidBalanceHandler(PaymentFragment fragment) {
        return fragment.getPrepaidBalanceHandler;
    }

    public static ResponseHandler getPrepaidCardNoHandler(PaymentFragment fragment) {
        return fragment.getPrepaidCardNoHandler;
    }

    public static ResponseHandler getSettlementStatusHandler(PaymentFragment fragment) {
        return fragment.getSettlementStatusHandler;
    }

    public static PrepaidManager getPrepaidManager(PaymentFragment fragment) {
        return fragment.prepaidManager;
    }

    public static String getSettlementId(PaymentFragment fragment) {
        return fragment.settlementId;
    }

    public static SettlementManager getSettlementManager(PaymentFragment fragment) {
        return fragment.settlementManager;
    }

    public static void setSettlementId(PaymentFragment fragment, String settlementId) {
        fragment.settlementId = settlementId;
    }

    /**
     * Builds the bitmap from the current display and dimension resources without touching any
     * view. showBarcodeArea is the step that puts it on screen.
     */
    public static Bitmap buildBarcodeImage(PaymentFragment fragment, String barcodeNo) {
        return fragment.createBarcodeImage(barcodeNo);
    }

    public static String formatBarcodeNo(PaymentFragment fragment, String barcodeNo) {
        return fragment.createFormatBarcodeNo(barcodeNo);
    }

    public static String formatBalance(PaymentFragment fragment, int prepaidBalance) {
        return fragment.formatPrepaidBalance(prepaidBalance);
    }

    public static void showBarcodeArea(PaymentFragment fragment, Bitmap createBitmap, String barcodeNo) {
        fragment.initBarcodeArea(createBitmap, barcodeNo);
    }

    /**
     * Creating and starting the timer are two separate steps, so a caller must also use
     * startCountDown.
     */
    public static void initCountDown(PaymentFragment fragment, long timeLimit) {
        fragment.initCountDownTimer(timeLimit);
    }

    public static void initPaymentMethodView(PaymentFragment fragment) {
        fragment.initPaymentMethod();
    }

    public static void initPaymentMethodWith(PaymentFragment fragment, String ableToWithdrawWithCreditCard) {
        fragment.initPaymentMethod(ableToWithdrawWithCreditCard);
    }

    public static void startPolling(PaymentFragment fragment) {
        fragment.initPolling();
    }

    public static void goToMembershipCard(PaymentFragment fragment) {
        fragment.nextMembershipCard();
    }

    public static void goToPaymentComplete(PaymentFragment fragment) {
        fragment.nextPaymentComplete();
    }

    public static void accessNextPaymentSettings(PaymentFragment fragment) {
        fragment.nextPaymentSettings();
    }

    /**
     * Lets outside code end the loading and touch block started by initView or initPolling.
     */
    public static void setLoadingState(PaymentFragment fragment, boolean show) {
        fragment.setLoading(show);
    }

    public static void hideScreen(PaymentFragment fragment) {
        fragment.setScreenVisible(false);
    }

    public static void setTimeLimitText(PaymentFragment fragment, String timeLimitStr) {
        fragment.setTimeLimit(timeLimitStr);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty creation extras instead of any the base class would provide.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public boolean onBackPressed() {
        AppUtils.logCaller();
        // All three managers are cancelled here. onDetach and the navigation methods cancel only
        // the settlement manager.
        paySettingManager.cancel();
        prepaidManager.cancel();
        settlementManager.cancel();

        // Clears the loading overlay and the touch-blocking window flag before the activity is
        // finished.
        setLoading(false);
        nextMembershipCard();
        // Returns true once navigation has been handled through nextMembershipCard.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        postRevertScreenBrightnessRunnable();
        // onResume does not restart this timer. It calls initView instead.
        stopCountDownTimer();
    }

    @Override
    public void onResume() {
        // initView runs before super.onResume.
        initView();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCountDownTimer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopCountDownTimer();
        // Settlement requests are cancelled on detach, but the pay-setting and prepaid managers
        // are not.
        settlementManager.cancel();
    }
}

/*
 * Shows a barcode built from the prepaid card number, with the formatted number and the balance,
 * under a time limit. After the view is built it turns on a loading overlay, requests the card
 * number, and starts a countdown whose length is a minute count from resources. Replies go to
 * AccountResultHandler objects created with codes 0, 1 and 2. Through the static access methods
 * these reach the other handlers, the PrepaidManager, and the fragment's drawing and navigation
 * steps. Leaving toward the membership card or the completion screen stops the countdown and
 * cancels outstanding requests; onDetach does the same.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dispatch.ResponseHandler;
import callbacks.AccountResultHandler;
import app.veldavel.callbacks.FragmentCountDownTimer;
import app.passport.callback.ResponseCallback;
import app.support2.LocaleConstants;
import app.support.CommonUtils;

import format.DateFormatter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import manager.PrepaidManager;

import providers.MultiPurposeHandler;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import net.velnebex.passport.android.view.helper.ActionBarListener;

/**
 * プリペイドチャージ画面クラス.
 */
public class PrepaidChargeFragment extends MujiBaseFragment
        implements ActionBarListener {

    /**
     * Set by initPolling once the view exists and null before that, which is why start and stop
     * check it.
     */
    private CountDownTimer countDown;

    /**
     * バーコードArea.
     */
    private ConstraintLayout barcodeArea;

    /**
     * バーコード画像Loading.
     */
    private View mBarcodeLoading;

    /**
     * バーコード画像View.
     */
    private ImageView barcodeImage;

    /**
     * バーコード数値TextView.
     */
    private TextView barcodeText;

    /**
     * プリペイド残高TextView.
     */
    private TextView paymentPrepaidBalance;

    /**
     * 自身のView.
     */
    private View mView;

    /**
     * プリペイド共通クラス.
     */
    private PrepaidManager prepaidManager;

    /**
     * 指定したローカルアセットを読み込むためのフォント.
     */
    private Typeface mFace;

    /**
     * プリペイド残高取得失敗時の表示値.
     */
    private static final String FAILED_PREPAID_BALANCE = "--";

    /**
     * MUJIフォントファイル名称.
     */
    private final String MUJI_FONT = "MUJI FONT Light.otf";

    /**
     * プリペイド番号取得ハンドラー.
     */
    private ResponseHandler getPrepaidCardNoHandler =
            new AccountResultHandler(this, 0);

    /**
     * プリペイド残高取得ハンドラー.
     */
    private ResponseHandler getPrepaidBalanceHandler =
            new AccountResultHandler(this, 1);

    /**
     * チャージ状況ハンドラー.
     */
    private ResponseHandler getPrepaidChargeStatusHandler =
            new AccountResultHandler(this, 2);

    /**
     * ハンドラー向け: プリペイド残高取得ハンドラーを返します.
     */
    public static ResponseHandler accessPrepaidBalanceHandler(
            PrepaidChargeFragment fragment) {
        // Returns the field itself, so every caller shares the same handler object.
        return fragment.getPrepaidBalanceHandler;
    }

    /**
     * ハンドラー向け: チャージ状況ハンドラーを返します.
     */
    public static ResponseHandler accessPrepaidChargeStatusHandler(
            PrepaidChargeFragment fragment) {
        return fragment.getPrepaidChargeStatusHandler;
    }

    /**
     * ハンドラー向け: プリペイド共通クラスを返します.
     */
    public static PrepaidManager accessPrepaidManager(
            PrepaidChargeFragment fragment) {
        // Null until onCreate has run.
        return fragment.prepaidManager;
    }

    /**
     * ハンドラー向け: バーコード画像を作成します.
     */
    public static Bitmap accessCreateBarcodeImage(
            PrepaidChargeFragment fragment, String prepaidCardNo) {
        // Needs an attached fragment, since createBarcodeImage reads resources and the context.
        return fragment.createBarcodeImage(prepaidCardNo);
    }

    /**
     * ハンドラー向け: バーコード表示用の文字列をフォーマットします.
     */
    public static String accessCreateFormatBarcodeNo(
            PrepaidChargeFragment fragment, String prepaidCardNo) {
        return fragment.createFormatBarcodeNo(prepaidCardNo);
    }

    /**
     * ハンドラー向け: プリペイド残高をフォーマットします.
     */
    public static String accessFormatPrepaidBalance(
            PrepaidChargeFragment fragment, int prepaidBalance) {
        return fragment.formatPrepaidBalance(prepaidBalance);
    }

    /**
     * ハンドラー向け: バーコード表示エリアを初期化します.
     */
    public static void accessInitBarcodeArea(
            PrepaidChargeFragment fragment, Bitmap bitmap, String prepaidNo) {
        // Needs a non-null getActivity(), since the typeface is loaded from the activity's assets.
        fragment.initBarcodeArea(bitmap, prepaidNo);
    }

    /**
     * ハンドラー向け: プリペイド残高を表示します.
     */
    public static void accessShowPrepaidBalance(
            PrepaidChargeFragment fragment, String prepaidBalance) {
        // Always passes true, so through this path the balance is shown, never hidden.
        fragment.initPrepaidBalance(true, prepaidBalance);
    }

    /**
     * ハンドラー向け: 会員証画面に戻ります.
     */
    public static void accessNextMembershipCard(
            PrepaidChargeFragment fragment) {
        fragment.nextMembershipCard();
    }

    /**
     * ハンドラー向け: チャージ完了画面に移動します.
     */
    public static void accessNextPrepaidChargeComplete(
            PrepaidChargeFragment fragment) {
        fragment.nextPrepaidChargeComplete();
    }

    /**
     * ハンドラー向け: ローディング表示を切り替えます.
     */
    public static void accessSetLoading(
            PrepaidChargeFragment fragment, boolean is_on) {
        fragment.setLoading(is_on);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so it exists before onViewCreated sends the first request and before
        // onDetach cancels.
        prepaidManager = new PrepaidManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Child views are looked up once here and cached, unlike the loading overlay, which
        // setLoading looks up on each call.
        mView = inflater.inflate(R.layout.prepaid_charge,
                container, false);

        barcodeArea = mView.findViewById(R.id.barcode_area);
        mBarcodeLoading = mView.findViewById(R.id.barcode_loading);
        barcodeImage = mView.findViewById(R.id.barcode_image);
        barcodeText = mView.findViewById(R.id.barcode_text);
        paymentPrepaidBalance = mView.findViewById(R.id.prepaid_balance);

        return mView;
    }

    /**
     * 最終有効時間までのミリ秒を算出します.
     *
     * @param lastAvailabilityPeriodString 最後の有効期間
     * @return 最終有効時間までのミリ秒
     */
    private long getMillisInFuture(String lastAvailabilityPeriodString) {
        // Stays 0 when parsing fails or the end time is not in the future.
        long millisInFuture = 0L;
        try {
            // The formatter uses the default locale and time zone, like the one in initPolling, so
            // the string parses back to the instant it was built from, minus milliseconds.
            Date lastAvailabilityPeriod = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss")
                    .parse(lastAvailabilityPeriodString);
            Date currentDate = new Date();
            long lastAvailabilityPeriodMillis =
                    lastAvailabilityPeriod.getTime();
            long currentDateMillis = currentDate.getTime();
            // Example: an end 600000 ms after now gives 600000; an end already passed gives 0
            // instead of a negative count.
            millisInFuture = lastAvailabilityPeriodMillis >
                    currentDateMillis ?
                    lastAvailabilityPeriodMillis - currentDateMillis : 0L;
        } catch (ParseException e) {
            // A bad string is logged and yields 0.
            AppUtils.logException(e);
        }
        return millisInFuture;
    }

    /**
     * バーコード画像を作成します.
     *
     * @param prepaidCardNo プリペイド番号
     * @return バーコード画像
     */
    private Bitmap createBarcodeImage(String prepaidCardNo) {
        Resources resources = getResources();
        // Width, height and margin are dimension resources converted to whole pixels.
        int barcodeWidth =
                resources.getDimensionPixelSize(R.dimen.zxing_width);
        int barcodeHeight =
                resources.getDimensionPixelSize(R.dimen.zxing_height);
        int paddingMargin =
                resources.getDimensionPixelSize(R.dimen.fragment_margin);

        int screenWidth = DateFormatter.getDisplaySize(getContext()).x;
        // Shrinks only the width so the barcode plus a margin on each side fits the screen.
        // Example: width 1000, margin 40, screen 1000 gives 1000 + 80 > 1000, so the width becomes
        // 920 and the height stays.
        if (barcodeWidth + paddingMargin * 2 > screenWidth) {
            barcodeWidth = screenWidth - paddingMargin * 2;
        }
        return ShopFragmentHelper.createBarcodeBitmap(barcodeWidth,
                barcodeHeight, prepaidCardNo);
    }

    /**
     * バーコード表示用の文字列をフォーマットします.
     *
     * @param prepaidCardNo プリベードカード番号
     * @return フォーマット済みバーコード表示用の文字列
     */
    private String createFormatBarcodeNo(String prepaidCardNo) {
        StringBuilder barcodeNo = new StringBuilder();
        for (int i = 0; i < prepaidCardNo.length(); i++) {
            barcodeNo.append(prepaidCardNo.charAt(i));
            int index = i + 1;
            // A space follows every fourth character except at the end. "1234567890123456" becomes
            // "1234 5678 9012 3456", "123456" becomes "1234 56", and an empty string stays empty.
            if (index % 4 == 0 && index != prepaidCardNo.length()) {
                barcodeNo.append(" ");
            }
        }
        AppUtils.logCaller();
        return barcodeNo.toString();
    }

    /**
     * 指定されたプリペイドバランスを3桁区切りの文字列にフォーマットして返す.
     *
     * @return フォーマット後のプリペイドバランス文字列
     */
    private String formatPrepaidBalance(int prepaidBalance) {
        // Grouping only, with no currency sign. For example, 1234567 gives 1,234,567 where the
        // locale's separator is a comma; negative values keep their minus sign.
        return String.format(LocaleConstants.japanLocale,
                "%,d", prepaidBalance);
    }

    /**
     * プリペイド残高の表示を設定します.
     *
     * @param referenceFlag 残高を表示するかどうか
     * @param prepaidBalance プリペイド残高
     */
    private void initPrepaidBalance(boolean referenceFlag,
                                    String prepaidBalance) {
        // When false the text is left untouched and the view is only hidden.
        if (referenceFlag) {
            paymentPrepaidBalance.setText(getString(
                    R.string.payment_prepaid_balance, prepaidBalance));
            paymentPrepaidBalance.setVisibility(View.VISIBLE);
        } else {
            paymentPrepaidBalance.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView sends the card-number request before the countdown starts, and neither waits
        // for the other.
        initView();
        initPolling();
    }

    /**
     * 画面の初期化をします.
     */
    private void initView() {
        // ローディング表示.
        setLoading(true);
        // ネットワーク処理
        Context context = prepaidManager.context;
        ResponseCallback header = MultiPurposeHandler.buildParams(context);
        prepaidManager.sendRequest(
                CommonUtils.joinPath(
                        context.getString(R.string.api_category_veldavel),
                        context.getString(R.string.api_prepaid_get_card)),
                getPrepaidCardNoHandler,
                header,
                false
        );
    }

    /**
     * バーコード表示エリアを初期化します.
     *
     * @param prepaidNo プリペイド番号
     */
    private void initBarcodeArea(Bitmap barcodeImage, String prepaidNo) {
        AssetManager am = getActivity().getAssets();
        // The typeface is created from assets again on every call and kept in mFace.
        mFace = Typeface.createFromAsset(am, MUJI_FONT);
        barcodeText.setTypeface(mFace);
        barcodeText.setText(prepaidNo);

        // バーコード画像Viewが無い場合はローディングを表示する
        if (this.barcodeImage == null) {
            mBarcodeLoading.setVisibility(View.VISIBLE);
        }
        this.barcodeImage.setImageBitmap(barcodeImage);
        // The area is made visible only after the number text and the bitmap are set.
        barcodeArea.setVisibility(View.VISIBLE);
    }


    /**
     * 次ページに移動します(戻る).
     */
    private void nextMembershipCard() {
        // カウントダウンストップ
        stopCountDownTimer();

        // 画面遷移前に画面周りの処理をします
        prepaidManager.cancelAll();

        // Returns the SET result with an empty Intent and finishes the host activity, so the back
        // key and handlers using accessNextMembershipCard end the same way.
        Intent intent = new Intent();
        getActivity().setResult(MainActivity.SettingResult.SET.getResult(),
                intent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Calls the inherited brightness-revert step on each pause.
        postRevertScreenBrightnessRunnable();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void updateActionBar() {
        // ActionBarをクリアします.
        clearHeaderItems();

        // ActionBarにタイトルを設定します.
        setMainTitle(getString(R.string.prepaid_charge_auto_prepaid_charge));

        // ActionBarにボタンを設定します.
        setButtonBack();

    }

    @Override
    public boolean onBackPressed() {
        AppUtils.logCaller();

        // 画面遷移前に画面周りの処理をします
        prepaidManager.cancelAll();
        // Hides loading and clears the untouchable flag before leaving.
        setLoading(false);

        nextMembershipCard();
        // true marks the back press as handled.
        return true;
    }

    /**
     * プリペイドのチャージ完了画面に移動します.
     */
    private void nextPrepaidChargeComplete() {
        // カウントダウンストップ
        stopCountDownTimer();

        // 画面遷移前に画面周りの処理をします
        prepaidManager.cancelAll();

        // Pushes a fresh completion fragment, which sends its own status and done requests once
        // its view exists.
        pushFragment(new PrepaidChargeCompleteFragment());
    }

    /**
     * バーコードの有効期間でカウントダウンタイマーを開始します.
     */
    private void initPolling() {
        // The end time is now plus api_prepaid_charge_barcode_valid_period minutes, taken from an
        // integer resource.
        Calendar past = Calendar.getInstance();
        int chargeBarcodeValidPeriod =
                getResources().getInteger(R.integer.api_prepaid_charge_barcode_valid_period);
        past.add(Calendar.MINUTE, chargeBarcodeValidPeriod);
        Date currentDate = past.getTime();
        // The time becomes a string and is parsed back in getMillisInFuture, which drops
        // milliseconds. With 10 minutes the timer gets slightly under 600000 ms: less the
        // truncated fraction of a second and the time between the two clock reads.
        String lastAvailabilityPeriod =
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        .format(currentDate);
        long millisInFuture = getMillisInFuture(lastAvailabilityPeriod);

        // The timer is created and started at once; FragmentCountDownTimer receives this fragment
        // and the length.
        initCountDownTimer(millisInFuture);
        startCountDownTimer();
    }

    /**
     * カウントダウンタイマー初期化します.
     *
     * @param millisInFuture タイマーのミリ秒数
     */
    private void initCountDownTimer(long millisInFuture) {
        countDown = new FragmentCountDownTimer(this, millisInFuture);
    }

    /**
     * カウントダウンタイマーを開始します.
     */
    private void startCountDownTimer() {
        if (countDown != null) {
            countDown.start();
        }
    }

    /**
     * カウントダウンタイマーを終了します.
     */
    private void stopCountDownTimer() {
        if (countDown != null) {
            // CountDownTimer.cancel stops further ticks and the finish callback; on a timer
            // already stopped it has no effect.
            countDown.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stopping the timer and cancelling requests here keeps ticks and replies from reaching
        // the fragment after it has left its activity.
        stopCountDownTimer();

        // 画面遷移前に画面周りの処理をします
        prepaidManager.cancelAll();
    }

    /**
     * ローディング表示を切り替えます.
     *
     * @param is_on ローディング表示の有無.
     */
    private void setLoading(boolean is_on) {
        View loading = mView.findViewById(R.id.loading);
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        loading.setVisibility(is_on ? View.VISIBLE : View.GONE);

        // Window flags change only while the fragment has a view.
        if (getView() == null) {
            return;
        }

        if (is_on) {
            // FLAG_NOT_TOUCHABLE blocks all touches on the window until setLoading(false) clears
            // it.
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * エラーダイアログを表示します.
     *
     * @param message エラーメッセージ
     */
    @Override
    public void showErrorDialog(String message) {
        // Each call creates and shows a new dialog instance.
        AlertDialogFragment.newInstance(message).show(getFragmentManager());
    }

}

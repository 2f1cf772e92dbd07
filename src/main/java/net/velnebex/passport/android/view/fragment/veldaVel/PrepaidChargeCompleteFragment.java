/*
 * Shows the result of a prepaid charge. As soon as its view exists it turns on a loading overlay
 * and sends two requests through a PrepaidManager: one for the charge status and one reporting the
 * charge done. Each request has its own handler object. Those handlers reach back into the
 * fragment through the static access methods. These fill in the charged amount, charge time and
 * balance, hide the overlay, return to the membership card, and expose the sound pool and sound
 * ID. The SoundPool and its sound exist from onCreate until onDestroy, so they are usable only in
 * between. The back key cancels outstanding requests and finishes the host activity with the SET
 * result.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.AuthLogCallback;

import app.dispatch.ResponseHandler;
import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;
import app.callback.CallbackHandler;
import app.passport.callback.ResponseCallback;
import providers.MultiPurposeHandler;
import app.support2.LocaleConstants;
import app.support.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import manager.PrepaidManager;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.helper.ActionBarListener;

/**
 * プリペイドチャージ完了画面クラス.
 */
public class PrepaidChargeCompleteFragment extends MujiBaseFragment
        implements ActionBarListener {

    /**
     * 取得失敗時の表示値.
     */
    private static final String FAILED_VALUE = "--";

    /**
     * チャージ完了時に流す音声.
     */
    private SoundPool soundPool;

    /**
     * Sound ID returned by SoundPool.load in onCreate; loading runs asynchronously, so the ID
     * exists before the clip is ready to play.
     */
    private int prepaidChargeCompleteSound;

    /**
     * プリペイド共通クラス.
     */
    private PrepaidManager prepaidManager;

    /**
     * 完了ボタン.
     */
    private MaterialButton mCompleteButton;

    /**
     * 自身のView.
     */
    private View mView;

    /**
     * プリペイドのチャージ状況 ハンドラー.
     */
    private ResponseHandler getPrepaidChargeStatusHandler =
            new CallbackHandler(12, this);

    /**
     * プリペイドのチャージ完了 ハンドラー.
     */
    private ResponseHandler setPrepaidChargeDoneHandler =
            new AuthLogCallback();

    /**
     * ハンドラー向け: チャージ完了音のIDを返します.
     */
    public static int accessPrepaidChargeCompleteSound(
            PrepaidChargeCompleteFragment fragment) {
        // Static accessors like this one let handler objects outside the class reach private
        // state; they add no checks, so callers must pass a live fragment.
        return fragment.prepaidChargeCompleteSound;
    }

    /**
     * ハンドラー向け: SoundPoolを返します.
     */
    public static SoundPool accessSoundPool(
            PrepaidChargeCompleteFragment fragment) {
        return fragment.soundPool;
    }

    /**
     * ハンドラー向け: 金額を3桁区切りにフォーマットします.
     */
    public static String accessFormatAmounts(
            PrepaidChargeCompleteFragment fragment, String amount) {
        // Delegates to formatAmounts, which throws NumberFormatException when amount is not a
        // plain integer string.
        return fragment.formatAmounts(amount);
    }

    /**
     * ハンドラー向け: 会員証画面に戻ります.
     */
    public static void accessNextMembershipCard(
            PrepaidChargeCompleteFragment fragment) {
        fragment.nextMembershipCard();
    }

    /**
     * ハンドラー向け: チャージ額を設定します.
     */
    public static void accessSetChargeAmount(
            PrepaidChargeCompleteFragment fragment, String chargeAmount) {
        fragment.setChargeAmount(chargeAmount);
    }

    /**
     * ハンドラー向け: チャージ時刻を設定します.
     */
    public static void accessSetChargeTime(
            PrepaidChargeCompleteFragment fragment, String chargeTime) {
        fragment.setChargeTime(chargeTime);
    }

    /**
     * ハンドラー向け: ローディング表示を消します.
     */
    public static void accessHideLoading(
            PrepaidChargeCompleteFragment fragment) {
        // Only hides the overlay; no accessor shows it, because start turns it on itself.
        fragment.setLoading(false);
    }

    /**
     * ハンドラー向け: プリペイド残高を設定します.
     */
    public static void accessSetPrepaidBalance(
            PrepaidChargeCompleteFragment fragment, String prepaidBalance) {
        fragment.setPrepaidBalance(prepaidBalance);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so it already exists when start, run from onViewCreated, reads its
        // context and sends through it.
        prepaidManager = new PrepaidManager(getContext());

        // Sonification usage and content type mark the clip as a short interface sound for audio
        // routing and volume.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most one stream plays at a time, which is enough for a single completion sound.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();
        // The last argument is load's priority; the returned ID is what
        // accessPrepaidChargeCompleteSound hands out.
        prepaidChargeCompleteSound =
                soundPool.load(getContext(), R.raw.balance_amount, 1);
    }

    @Override
    public void onDestroy() {
        // Frees the pool's native audio resources; after this neither the pool nor the sound ID
        // may be used.
        soundPool.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Kept in mView because the setters below look up their TextViews through it instead of
        // getView().
        mView = inflater.inflate(R.layout.prepaid_charge_end, container, false);

        mCompleteButton = mView.findViewById(R.id.button_prepaid_complete);

        return mView;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        start();

        // The listener receives this fragment and the constant 1 and is attached after start has
        // sent its requests.
        mCompleteButton.setOnClickListener(
                new AuthenticationSettingAppealClickListener(1, this));
    }

    /**
     * 指定されたプリペイドバランスを3桁区切りの文字列にフォーマットして返す.
     *
     * @return フォーマット後のプリペイドバランス文字列
     */
    private String formatAmounts(String amount) {
        // Example: "1500" gives "1,500" when the locale groups with commas. An empty or
        // non-numeric string, or one beyond int range, throws NumberFormatException, which is not
        // caught here.
        return String.format(LocaleConstants.japanLocale,
                "%,d", Integer.parseInt(amount));
    }

    /**
     * 会員証画面に戻ります.
     */
    private void nextMembershipCard() {
        Intent intent = new Intent();
        // An empty Intent goes back with the SET result code. getActivity() must be non-null, so
        // this works only while the fragment is attached.
        getActivity().setResult(MainActivity.SettingResult.SET.getResult(),
                intent);
        getActivity().finish();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies no creation extras, so view models created through the default factory get none
        // of the entries a fragment normally provides, such as its arguments.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void updateActionBar() {
        // ActionBarをクリアします.
        clearHeaderItems();

        // ActionBarにタイトルを設定します.
        setMainTitle(getString(R.string.prepaid_charge_manual_prepaid_charge));

        // ActionBarにボタンを設定します.
        setButtonBack();
    }

    @Override
    public boolean onBackPressed() {
        AppUtils.logCaller();

        // 画面遷移前に画面周りの処理をします
        prepaidManager.cancelAll();
        // Clears the overlay and the window's untouchable flag before leaving, so input is not
        // left blocked.
        setLoading(false);

        nextMembershipCard();
        // Returning true reports the back press as handled here.
        return true;
    }

    /**
     * 指定されたプリペイドチャージ時刻を'yyyy年MM月dd日　HH時mm分'形式の文字列にフォーマットして表示する.
     *
     * @param chargeTimeString 変換したいプリペイドチャージ時刻文字列
     */
    private void setChargeTime(String chargeTimeString) {
        try {
            // The input must start with fourteen digits in yyyyMMddHHmmss order; parse reads from
            // the beginning and ignores anything after the match.
            SimpleDateFormat original = new SimpleDateFormat(
                    "yyyyMMddHHmmss",
                    LocaleConstants.japanLocale);
            Date date = original.parse(chargeTimeString);
            // The output drops the seconds, so two inputs differing only in their last two digits
            // display the same.
            SimpleDateFormat dest = new SimpleDateFormat(
                    "yyyy年MM月dd日　HH時mm分");
            TextView chargeTime = mView.findViewById(R.id.chargeTime);
            chargeTime.setText(dest.format(date));
        } catch (ParseException e) {
            // On a parse failure the exception is only logged, and the chargeTime text keeps
            // whatever it held before.
            AppUtils.logException(e);
        }
    }

    /**
     * 画面からの要求を送ります.
     */
    public void start() {
        // 画面周りの処理をします
        setLoading(true);

        // プリペイドのチャージ状況 取得リクエスト
        Context context = prepaidManager.context;
        // The path joins the category and endpoint strings from resources.
        ResponseCallback header = MultiPurposeHandler.buildParams(context);
        prepaidManager.sendRequest(
                CommonUtils.joinPath(
                        context.getString(R.string.api_category_veldavel),
                        context.getString(R.string.api_prepaid_charge_status)),
                getPrepaidChargeStatusHandler,
                header,
                false
        );

        // プリペイドのチャージ完了 リクエスト
        ResponseCallback doneHeader = MultiPurposeHandler.buildParams(context);
        // The done request follows the status request straight away and gets its own header object
        // from buildParams rather than sharing the first.
        prepaidManager.sendRequest(
                CommonUtils.joinPath(
                        context.getString(R.string.api_category_veldavel),
                        context.getString(R.string.api_prepaid_charge_done)),
                setPrepaidChargeDoneHandler,
                doneHeader,
                false
        );
    }

    /**
     * プレペイドチャージ額を設定します.
     *
     * @param chargeAmount プレペイドチャージ額
     */
    private void setChargeAmount(String chargeAmount) {
        TextView chargeAmountTextView = mView.findViewById(R.id.chargeAmount);
        // The amount is inserted into the format string as given, with no number formatting here,
        // so any grouping must already be in the string.
        chargeAmountTextView.setText(getString(
                R.string.prepaid_charge_complete_amount, chargeAmount)
        );
    }

    /**
     * 現在のプレペイドバランスを設定します.
     *
     * @param prepaidBalance 現在のプレペイドバランス
     */
    private void setPrepaidBalance(String prepaidBalance) {
        TextView prepaidBalanceTextView = mView.findViewById(
                R.id.currentPrepaidBalance);
        // Uses the same format resource as the charge amount.
        prepaidBalanceTextView.setText(getString(
                R.string.prepaid_charge_complete_amount, prepaidBalance)
        );
    }

    /**
     * ローディング表示を切り替えます.
     *
     * @param is_on ローディング表示の有無
     */
    private void setLoading(boolean is_on) {
        View loading = mView.findViewById(R.id.loading);
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        loading.setVisibility(is_on ? View.VISIBLE : View.GONE);

        // Window flags change only while the fragment has a view; without one, only the overlay
        // visibility above is set.
        if (getView() == null) {
            return;
        }

        if (is_on) {
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches, so nothing can be tapped
            // until setLoading(false) clears it.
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
     * @param message メッセージ
     */
    @Override
    public void showErrorDialog(String message) {
        // Each call creates and shows a new dialog instance.
        AlertDialogFragment.newInstance(message).show(getFragmentManager());
    }
}

/*
 * Shows the prepaid explanation screen and records in default shared preferences that it has been
 * seen. A button passes clicks to a listener given this fragment. nextPrepaidManagement, reachable
 * through accessNextPrepaidManagement, shows a loading overlay, turns off the host's back key and
 * starts an account request. Its reply goes through a GiftImageCallback to a CallbackHandler
 * created with code 13. The other access methods hide loading and turn back on again. List choices
 * open either a restore-settings screen or a registration web view in a new activity. A result
 * with request code 100 finishes the host activity.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dispatch.AccountRepository;
import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;
import app.dialog.SelectListListener;
import app.callback.CallbackHandler;
import app.support2.ImageProcessor;
import gift.GiftImageCallback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.OnRestartCloseModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.hamburger.RestoreSettingNetStoreFragment;
import net.velnebex.passport.android.view.fragment.webview.NetStoreRegisterWebViewFragment;

/**
 * プリペイド説明画面クラス.
 */
public class PrepaidDescriptionFragment extends MujiBaseFragment
        implements SelectListListener {

    /**
     * プリペイドの管理画面終了時のリクエストコード.
     */
    private static final int REQUEST_CODE_PREPAID_MANAGEMENT_CLOSE = 100;

    /**
     * 自身のView.
     */
    private View mView;

    /**
     * ハンドラー向け: プリペイドの管理画面に移動します.
     */
    public static void accessNextPrepaidManagement(
            PrepaidDescriptionFragment fragment) {
        fragment.nextPrepaidManagement();
    }

    /**
     * ハンドラー向け: ローディング表示を消します.
     */
    public static void accessHideLoading(
            PrepaidDescriptionFragment fragment) {
        // Clearing loading also clears the window's untouchable flag.
        fragment.setLoading(false);
    }

    /**
     * ハンドラー向け: 戻るボタンを有効にします.
     */
    public static void accessEnableOnBackPressed(
            PrepaidDescriptionFragment fragment) {
        // Counterpart of the disable step in nextPrepaidManagement; back stays off until some
        // caller runs this.
        fragment.setOnBackPressedEnable(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        mView = inflater.inflate(R.layout.prepaid_description,
                container, false);

        return mView;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        // プリペイドの管理画面へボタン
        mView.findViewById(R.id.ShowPrepaidManagementButton)
                .setOnClickListener(
                        new AuthenticationSettingAppealClickListener(2, this));

        // プリペイド説明画面の遷移フラグを保存します.
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        // The flag is set to true each time the view is created, not only the first time.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstViewPrepaidDescription", true);
        // commit writes synchronously and returns whether it succeeded; that result is not
        // checked.
        editor.commit();
    }

    /**
     * プリペイドの管理画面に移動します.
     */
    private void nextPrepaidManagement() {
        // The reply from the request below arrives through this wrapper at the CallbackHandler.
        GiftImageCallback giftCallback =
                new GiftImageCallback(new CallbackHandler(13, this));

        setLoading(true);
        // Back stays blocked while the request runs. The host must be a ModalActivity, or the cast
        // throws ClassCastException.
        setOnBackPressedEnable(false);
        // The repository gets its context from ImageProcessor.instance, not from this fragment.
        new AccountRepository(ImageProcessor.instance.context)
                .requestWithCallback(giftCallback.callback, false);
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
        setMainTitle(getString(R.string.prepaid_management_description));

        // ActionBarにボタンを設定します.
        setButtonBack();
    }

    /**
     * ローディング表示を切り替えます.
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

    @Override
    public void onSelectList(
            int action,
            int which,
            String data
    ) {
        // Only action 1 is handled; other actions, and which values other than 0 and 1, do
        // nothing.
        if (action == 1) {
            switch (which) {
                case 0:
                    pushFragment(new RestoreSettingNetStoreFragment());
                    break;
                case 1:
                    Intent intentAuthenticationSetting = new Intent(getContext(),
                            OnRestartCloseModalActivity.class);
                    // The class object is stored as a Serializable extra under the key
                    // fragmentClass.
                    intentAuthenticationSetting.putExtra(
                            "fragmentClass",
                            NetStoreRegisterWebViewFragment.class);
                    // Started without a request code, so no result for it comes back to
                    // onActivityResult.
                    startActivity(intentAuthenticationSetting);
                    break;
            }
        }
    }

    /**
     * Activity戻り値.
     *
     * @param requestCode リクエストコード
     * @param resultCode リザルトコード
     * @param data インテント
     */
    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        // プリペイドの管理画面から戻って来た場合.
        if (requestCode == REQUEST_CODE_PREPAID_MANAGEMENT_CLOSE) {
            // Any other request code is ignored, and resultCode and data are never examined.
            getActivity().finish();
        }
    }

    /**
     * 戻るボタンの有効/無効を設定します.
     */
    private void setOnBackPressedEnable(boolean enable){
        ((ModalActivity)getActivity()).backPressEnabled = enable;
    }

}

/*
 * Screen that leads the user to set up device authentication and then checks the setup again. Its
 * fragment tag is where ConfirmBiometricsFragment pops back to. When an activity result arrives
 * with the settings request code, it pushes a fresh ConfirmBiometricsFragment, which reruns the
 * device check when it starts.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.biometrics;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.button.MaterialButton;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

/**
 * デバイス認証画面設定へ促す画面フラグメントです。
 */
public class RegisterBiometricsFragment extends MujiBaseFragment
{
    /**
     * 本画面のフラグメントタグ
     */
    public static final String TAG_REGISTER_BIOMETRICS_FRAGMENT = "RegisterBiometricsFragment";

    /**
     * Request code matched in onActivityResult; the result code and data are not checked.
     */
    private static final int REQUEST_CODE_RETURNED_FROM_SETTINGS = 1;

    private View mView;

    private MaterialButton mRegisterButton;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void updateActionBar()
    {
        // レイアウト初期化
        clearHeaderItems();
        // The back button is added after the header is cleared, so it survives clearHeaderItems.
        setMainTitle(getString(R.string.action_bar_title_biometrics));

        setButtonBack();
    }

    @Override
    public void onMainTabChanged()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any request code other than REQUEST_CODE_RETURNED_FROM_SETTINGS leaves the screen as it
        // is.
        switch (requestCode)
        {
            // 設定画面からの遷移
            case REQUEST_CODE_RETURNED_FROM_SETTINGS:
                // デバイス認証設定を再確認する
                pushFragment(new ConfirmBiometricsFragment());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_register_biometrics, container, false);
        // Bound here so onViewCreated can attach the click listener to it.
        mRegisterButton = mView.findViewById(R.id.passport_pay_biometrics_register_button);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mRegisterButton.setOnClickListener
                (new AuthenticationSettingAppealClickListener(3, this));
    }


}

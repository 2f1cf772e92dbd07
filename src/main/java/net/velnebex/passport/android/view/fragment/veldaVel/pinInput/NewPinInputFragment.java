/*
 * First PIN entry screen: when a PIN is completed, it creates the confirmation screen with that
 * PIN through ConfirmPinInputFragment.newInstance and pushes it.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * MUJIpassportPay PIN入力画面
 */
public class NewPinInputFragment extends BasePinInputFragment {

    private View mView;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard after the base onResume has cleared the fields.
        showSoftKeyboard();
    }

    @Override
    public String getDescription() {
        return getString(2131821398);
    }

    @Override
    public void onClickDone(String pin) {
        // The PIN reaches the confirmation screen through its arguments, under the new_pin_code
        // key.
        Fragment fragment = ConfirmPinInputFragment.newInstance(pin);
        pushFragment(fragment);
    }
}

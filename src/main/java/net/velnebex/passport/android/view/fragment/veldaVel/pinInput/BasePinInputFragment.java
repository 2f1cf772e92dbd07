/*
 * Base screen for entering a PIN. It inflates a shared layout and wires a PinInputWatcher to a
 * hidden input field and six digit views. The watcher holds a reference to this fragment, and
 * onTextChanged and onKeyEnter are the public entry points for typed input. onTextChanged stores
 * each non-empty value and, once PinValidator accepts it, hands it to the subclass's onClickDone
 * unless isBackPressed is set. Subclasses supply the description text and what happens on
 * completion. Every resume clears all input fields.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.viewmodel.CreationExtras;

import pin.PinValidator;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.viewutil.PinInputWatcher;

/**
 * MUJIpassportPay PIN入力画面基底クラス
 */
public abstract class BasePinInputFragment extends MujiBaseFragment{

    private View mView;
    private TextView pinInputDescription;
    private AppCompatEditText pinHiddenEdit;
    private TextView pinInputAnnotation;
    private PinInputWatcher pinEditTextView;

    /**
     * Holds the last non-empty text seen by onTextChanged, not only complete PINs. It is null
     * until the first input, and onKeyEnter compares against it.
     */
    private String pinCode = null;

    // PIN入力エラーダイアログのリクエストコード
    public static final int REQUEST_CODE_PIN_ERROR = 100;

    /**
     * Set in onStop when MujiApplication still counts running activities and cleared again in
     * onResume. A complete PIN seen by onTextChanged in between only clears this flag instead of
     * calling onClickDone.
     */
    private boolean isBackPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Subclasses reach this layout by calling super.onCreateView.
        mView = inflater.inflate(2131492990, container, false);
        pinInputDescription = mView.findViewById(R.id.pin_input_description);
        pinHiddenEdit = mView.findViewById(R.id.pin_edit_text);
        pinInputAnnotation = mView.findViewById(R.id.pin_input_annotation);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watcher's fields are filled directly. The text listener goes on the hidden input
        // field, focus and key listeners go on each digit view, and a key listener also goes on
        // the input field.
        PinInputWatcher watcher = new PinInputWatcher();
        watcher.context = mView.getContext();
        watcher.pinFragment = this;
        watcher.digit1 = mView.findViewById(2131297017);
        watcher.digit2 = mView.findViewById(2131297025);
        watcher.digit3 = mView.findViewById(2131297027);
        watcher.digit4 = mView.findViewById(2131297018);
        watcher.digit5 = mView.findViewById(2131297016);
        watcher.digit6 = mView.findViewById(2131297026);
        watcher.inputField = mView.findViewById(R.id.pin_edit_text);
        watcher.inputField.addTextChangedListener(watcher);
        watcher.digit1.setOnFocusChangeListener(watcher);
        watcher.digit2.setOnFocusChangeListener(watcher);
        watcher.digit3.setOnFocusChangeListener(watcher);
        watcher.digit4.setOnFocusChangeListener(watcher);
        watcher.digit5.setOnFocusChangeListener(watcher);
        watcher.digit6.setOnFocusChangeListener(watcher);
        watcher.digit1.setOnKeyListener(watcher);
        watcher.digit2.setOnKeyListener(watcher);
        watcher.digit3.setOnKeyListener(watcher);
        watcher.digit4.setOnKeyListener(watcher);
        watcher.digit5.setOnKeyListener(watcher);
        watcher.digit6.setOnKeyListener(watcher);
        watcher.inputField.setOnKeyListener(watcher);
        pinEditTextView = watcher;
        pinInputAnnotation.setVisibility(View.VISIBLE);

        // Calls the subclass's getDescription, so the subclass's string lookup runs during
        // onViewCreated.
        setDescription();
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(2131821493));
        setButtonBack();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // pinEditTextView is only set in onViewCreated, and its context is used to look up the
        // input method service.
        if (pinHiddenEdit != null) {
            ((InputMethodManager) pinEditTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(pinHiddenEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts from empty fields. If the cleared text reaches onTextChanged, it
        // returns early on empty input.
        clearPinCode();
        isBackPressed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is set only while MujiApplication still counts at least one running activity.
        if (MujiApplication.instance.activityCount != 0) {
            isBackPressed = true;
        }
    }

    /**
     * Public, but it needs onViewCreated to have run first, because pinEditTextView is null before
     * then.
     */
    public void clearPinCode() {
        pinEditTextView.inputField.setText("");
        pinEditTextView.digit6.setText("");
        pinEditTextView.digit5.setText("");
        pinEditTextView.digit4.setText("");
        pinEditTextView.digit3.setText("");
        pinEditTextView.digit2.setText("");
        pinEditTextView.digit1.setText("");
    }

    /**
     * 画面にメッセージを表示する
     */
    private void setDescription() {
        pinInputDescription.setText(getDescription());
    }

    /**
     * Called once, from onViewCreated through setDescription.
     */
    public abstract String getDescription();

    /**
     * 桁数分のキー入力で完了ボタン押下時の処理。
     * @param pin PIN番号
     */
    public abstract void onClickDone(String pin);
    /**
     * キーの枠入力の検知.
     * @param pin PIN番号
     */
    public void onTextChanged(String pin) {

        // Null or empty input returns early and leaves pinCode with its previous value.
        if (TextUtils.isEmpty(pin))
            return;
        pinCode = pin;
        // Worked through: if onStop set isBackPressed, the first accepted PIN only resets the
        // flag. The next accepted text then calls onClickDone.
        if (isCompletedInput(pin)) {
            if(isBackPressed) {
                isBackPressed = false;
            } else {
                onClickDone(pinCode);
            }
        }
    }

    /**
     * Any exception from checkPin other than IllegalArgumentException is not caught here.
     */
    private boolean isCompletedInput(String newPinCode) {
        try {
            PinValidator.checkPin(newPinCode);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * PINコードが設定された後にRETURNを押下時のイベント.
     * @param pin PIN番号
     */
    public void onKeyEnter(String pin) {
        // Because pinCode stores any non-empty text, this path can pass onClickDone a value that
        // checkPin would reject. A null pin throws here.
        if (pin.equals(pinCode)) {
            onClickDone(pinCode);
        }
    }

    public void showSoftKeyboard() {
        // Sets the window to show the keyboard with pan adjustment, then forces the keyboard onto
        // the hidden field. The subclasses call this from onResume.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(
                pinHiddenEdit,
                InputMethodManager.SHOW_FORCED
        );

    }
}

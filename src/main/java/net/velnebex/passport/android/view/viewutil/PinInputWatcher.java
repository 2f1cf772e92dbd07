/*
 * Drives a six-digit PIN entry where one input field holds the text and six fields each display a
 * single digit. It is attached as focus, key and text listener. Focus landing on a display field
 * moves focus and the soft keyboard to the input field, each text change is mirrored into the
 * display fields and passed to pinFragment, and key-down events on the input field handle Enter
 * and delete. The public fields are used without null checks in most paths, so they must be set
 * before any listener fires.
 */
package net.velnebex.passport.android.view.viewutil;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.BasePinInputFragment;

public final class PinInputWatcher implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {
    public Context context;
    public AppCompatEditText inputField;
    public AppCompatEditText digit1;
    public AppCompatEditText digit2;
    public AppCompatEditText digit3;
    public AppCompatEditText digit4;
    public AppCompatEditText digit5;
    public AppCompatEditText digit6;

    public BasePinInputFragment pinFragment;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // 各桁の表示欄にフォーカスが来たら入力用フィールドへフォーカスを移す
        if (id == 2131297016 || id == 2131297017 || id == 2131297018
                || id == 2131297025 || id == 2131297026 || id == 2131297027) {
            // Losing focus does nothing; only gaining it redirects.
            if (hasFocus) {
                if (this.inputField != null) {
                    // Focusability is switched on first, because requestFocus gives no focus to a
                    // view that cannot take it.
                    this.inputField.setFocusable(true);
                    this.inputField.setFocusableInTouchMode(true);
                    this.inputField.requestFocus();
                }

                if (this.inputField != null) {
                    // The keyboard is requested separately, since moving focus in code does not
                    // open it by itself.
                    InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE );
                    inputMethodManager.showSoftInput(this.inputField, 0);
                }
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each length writes the newest character into its slot and clears every later slot, so no
        // stale digits remain. Length 0 clears every slot. Lengths over 6 update no slot, but the
        // fragment is still notified.
        if (s.length() == 0) {
            this.digit1.setText("");
            this.digit2.setText("");
            this.digit3.setText("");
            this.digit4.setText("");
            this.digit5.setText("");
            this.digit6.setText("");
        }

        else if (s.length() == 1) {
            this.digit1.setText("" + s.charAt(0));
            this.digit2.setText("");
            this.digit3.setText("");
            this.digit4.setText("");
            this.digit5.setText("");
            this.digit6.setText("");
        }

        else if (s.length() == 2) {
            // Length n writes s.charAt(n-1) into slot n and clears the later slots, e.g. going
            // from 12 to 124 sets digit3 to 4 and empties digits 4 to 6.
            this.digit2.setText(String.valueOf(s.charAt(1)));
            this.digit3.setText("");
            this.digit4.setText("");
            this.digit5.setText("");
            this.digit6.setText("");
        }

        else if (s.length() == 3) {
            this.digit3.setText(String.valueOf(s.charAt(2)));
            this.digit4.setText("");
            this.digit5.setText("");
            this.digit6.setText("");
        }

        else if (s.length() == 4) {
            this.digit4.setText(String.valueOf(s.charAt(3)));
            this.digit5.setText("");
            this.digit6.setText("");
        }

        else if (s.length() == 5) {
            this.digit5.setText(String.valueOf(s.charAt(4)));
            this.digit6.setText("");
        }

        else if (s.length() == 6) {
            // At the sixth digit the keyboard is hidden through digit6's window token.
            this.digit6.setText(String.valueOf(s.charAt(5)));
            if (this.digit6 != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService( Context.INPUT_METHOD_SERVICE );
                inputMethodManager.hideSoftInputFromWindow(this.digit6.getWindowToken(), 0);
            }
        }

        final String texts = s.toString();
        // The fragment receives the full current text on every change, including empty text and
        // text longer than six characters.
        this.pinFragment.onTextChanged(texts);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events on the view with the listed id are handled. Key-up events and other
        // views return false, so default handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == 2131297019) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter submits only when there are exactly six characters, and it still
                    // returns false so the default Enter handling also runs.
                    if(inputField.getText().length() == 6) {
                        final String texts = this.inputField.getText().toString();
                        this.pinFragment.onKeyEnter(texts);
                    }
                    return false;
                }
                // Delete is fully handled here and returns true. The slot for the current length
                // is cleared, then the last character is cut from the input field; for example
                // 1234 becomes 123 and digit4 is emptied. The setText also fires onTextChanged,
                // which clears the later slots again and notifies the fragment.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if(this.inputField.getText().length() == 6) {
                        this.digit6.setText("");
                    } else if(this.inputField.getText().length() == 5) {
                        this.digit5.setText("");
                    } else if(this.inputField.getText().length() == 4) {
                        this.digit4.setText("");
                    } else if(this.inputField.getText().length() == 3) {
                        this.digit3.setText("");
                    } else if(this.inputField.getText().length() == 2) {
                        this.digit2.setText("");
                    } else if(this.inputField.getText().length() == 1) {
                        this.digit1.setText("");
                    }
                    if (this.inputField.length() > 0) {
                        this.inputField.setText((CharSequence)(this.inputField.getText().subSequence(0, this.inputField.length() - 1)).toString());
                        // Keeps the cursor after the last remaining digit so the next typed digit
                        // is appended.
                        this.inputField.setSelection(this.inputField.length());
                    }

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

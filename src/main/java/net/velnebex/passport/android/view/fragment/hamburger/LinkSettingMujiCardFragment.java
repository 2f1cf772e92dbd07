/*
 * Form for linking a card. The user types a card number and picks a birthday, and the submit
 * button is enabled only when the number field holds exactly 12 characters and a birthday has been
 * picked. The text watcher copies the field into creditCardNo and the date callback fills
 * birthString; both then re-evaluate the button. Submitting hides the keyboard, shows the
 * activity's progress view, and sends the yyyyMMdd birthday and card number through a new
 * AccountRepository with a LinkMujiCardCallback inside a ResponseCallback. The static accessors
 * give helper classes access to the private state.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.util.Locale;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

import app.dialog.ConfirmDialogListener;
import app.dispatch.AccountRepository;
import format.DateFormatter;
import androidx.lifecycle.viewmodel.CreationExtras;
import app.passport.callback.ResponseCallback;

public class LinkSettingMujiCardFragment extends MujiBaseFragment implements ConfirmDialogListener, DatePickerDialog.OnDateSetListener {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Final Parameters
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final int REQUEST_LINK_SUCCESS = 1;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Member Parameters
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private View mView = null;
    private TextView dateTextView;
    private MaterialButton settingButton;

    private AccountRepository accountManager;

    /**
     * Empty until the first date is picked; being non-empty is one of the two conditions for
     * enabling the button.
     */
    private String birthString = "";

    /**
     * These seed the picker. userBirthDayMonth holds a zero-based month before the first pick and
     * a one-based month afterwards, because createBirthDay adds 1.
     */
    private int userBirthDayYear = 1980;
    private int userBirthDayMonth = 0;
    private int userBirthDayDate = 1;

    private DatePickerDialog datePickerDialog;

    /**
     * Null until the first text change.
     */
    private String creditCardNo;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This stored text is what gets sent, but the button check reads the field's own
            // length instead.
            creditCardNo = s.toString();
            changeSettingButtonState();
        }
    };

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            focusOutAndImeHide();

            // Returning false lets the editor action's default handling still run after the
            // keyboard is hidden.
            return false;
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            focusOutAndImeHide();
            setLoading(true);

            // A fresh repository is made on each submit and replaces any instance set through
            // setAccountManager.
            accountManager = new AccountRepository(getActivity());

            LinkMujiCardCallback callback = new LinkMujiCardCallback(LinkSettingMujiCardFragment.this);

            // The birthday comes from the current fields. The button is enabled only after a date
            // pick, so those fields hold the picked date.
            accountManager.linkMujiCard(
                    getBirthdayForApi(),
                    creditCardNo,
                    new ResponseCallback(Constants.ACTION_LINK_MUJI_CARD, callback), true);
        }

    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container.
        mView = getActivity().getLayoutInflater().inflate(R.layout.frg_mujicard_link_setting, null);

        // credit card number
        CustomEditText creditCardText = (CustomEditText)mView.findViewById(R.id.edittext_input);
        creditCardText.addTextChangedListener(textWatcher);
        creditCardText.setOnEditorActionListener(onEditorActionListener);

        // One picker per view. Before any pick, birthString is empty and the raw month 0 is
        // passed. After a pick, the stored month is one-based, so 1 is subtracted. For example,
        // picking March gives 2, stores 3, and a recreated view passes 2 back.
        datePickerDialog = new DatePickerDialog(getContext(), this, userBirthDayYear,
                birthString.isEmpty() ? userBirthDayMonth : userBirthDayMonth - 1, userBirthDayDate);

        dateTextView = (TextView)mView.findViewById(R.id.dateTextView);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusOutAndImeHide();
                datePickerDialog.show();
            }
        });

        settingButton = (MaterialButton) mView.findViewById(R.id.request_memberid_button);
        // Starts disabled; only changeSettingButtonState enables it.
        settingButton.setEnabled(false);
        settingButton.setOnClickListener(onClickListener);

        return mView;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // createBirthDay must run first because it updates the fields that getBirthdayForApi then
        // reads.
        dateTextView.setText(createBirthDay(year, month, day));
        birthString = getBirthdayForApi();
        changeSettingButtonState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateActionBar() {

        clearHeaderItems();

        setMainTitle(getString(R.string.request_memberid_setting_title));

        setButtonBack();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onPositiveClick(int actionCode, int subActionCode) {
        // Only the link-success action leaves the screen (as back does: the modal closes when this
        // is its first page). Other action codes keep it open.
        if(actionCode == REQUEST_LINK_SUCCESS) {
            getActivity().onBackPressed();
        }
    }

    private void changeSettingButtonState() {
        CustomEditText creditCardNumber = (CustomEditText)mView.findViewById(R.id.edittext_input);

        // Exactly 12 characters counts; 11 or 13 keep the button disabled.
        if (creditCardNumber.getText().length() == 12 && birthString.length() > 0) {
            settingButton.setEnabled(true);
        }
        else {
            settingButton.setEnabled(false);
        }
    }

    /**
     * Also stores the picked date in the fields. For example, 1990, 4 (May, zero-based), 7 becomes
     * "19900507" and is then reformatted from yyyyMMdd into the display pattern from resources.
     */
    private String createBirthDay(int year, int month, int day) {
        userBirthDayYear = year;
        userBirthDayMonth = month+1;
        userBirthDayDate = day;

        // %02d pads the month and day, so a four-digit year always gives an eight-character
        // yyyyMMdd string.
        String birthDayFixed = String.format(DateFormatter.getLocale(), "%d%02d%02d",
                userBirthDayYear, userBirthDayMonth, userBirthDayDate);

        return DateFormatter.formatDate(birthDayFixed, "yyyyMMdd", getContext().getString(R.string.date_format_yyyymmdd_dash));
    }

    private void focusOutAndImeHide() {
        // focus out
        View focusLayout = mView.findViewById(R.id.focus_layout);
        // Making the container focusable lets it take focus away from the edit text.
        focusLayout.setFocusable(true);
        focusLayout.setFocusableInTouchMode(true);
        focusLayout.requestFocus();

        // Close Keyboard
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Same string as in createBirthDay, but without display reformatting. Before any pick, the
     * defaults give "19800001".
     */
    private String getBirthdayForApi() {
        String birthDayFixed = String.format(DateFormatter.getLocale(), "%d%02d%02d",
                userBirthDayYear, userBirthDayMonth, userBirthDayDate);

        return birthDayFixed;
    }

    public void setCreditCardNo(String creditCardNo) {
        this.creditCardNo = creditCardNo;
    }

    public void setAccountManager(AccountRepository accountManager) {
        this.accountManager = accountManager;
    }

    public AccountRepository getAccountManager() {
        return this.accountManager;
    }

    public void setLoading(boolean isLoading) {
        // Does nothing while the fragment has no activity.
        if(getActivity() != null) {
            View progressView = getActivity().findViewById(R.id.progress_view);
            if (isLoading) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static accessors for the helper listeners and callbacks of this screen (ActionClickListener,
     * FieldTextWatcher, EditorActionListener, HamburgerCallback).
     */
    public static void hideImeAndFocusOut(LinkSettingMujiCardFragment fragment) {
        fragment.focusOutAndImeHide();
    }

    public static DatePickerDialog getDatePickerDialog(LinkSettingMujiCardFragment fragment) {
        return fragment.datePickerDialog;
    }

    public static MaterialButton getSettingButton(LinkSettingMujiCardFragment fragment) {
        return fragment.settingButton;
    }

    public static void setLoadingState(LinkSettingMujiCardFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }

    public static View getMView(LinkSettingMujiCardFragment fragment) {
        return fragment.mView;
    }

    public static void setCreditCardNo(LinkSettingMujiCardFragment fragment, String creditCardNo) {
        fragment.setCreditCardNo(creditCardNo);
    }

    public static void setAccountManager(LinkSettingMujiCardFragment fragment, AccountRepository accountManager) {
        fragment.setAccountManager(accountManager);
    }

    public static AccountRepository getAccountManager(LinkSettingMujiCardFragment fragment) {
        return fragment.getAccountManager();
    }

    public static String getCreditCardNo(LinkSettingMujiCardFragment fragment) {
        return fragment.creditCardNo;
    }

    public static String getBirthString(LinkSettingMujiCardFragment fragment) {
        return fragment.birthString;
    }

    public static void refreshSettingButton(LinkSettingMujiCardFragment fragment) {
        fragment.changeSettingButtonState();
    }

    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}

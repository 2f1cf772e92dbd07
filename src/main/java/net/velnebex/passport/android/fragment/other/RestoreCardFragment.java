/*
 * A restore form where the user enters a 12-character card number and picks a birth date; the
 * restore button is enabled only while both are present. The text watcher, editor-action listener
 * and click listeners are helper objects built with this fragment. Through the static access and
 * assign methods they read the view, birth string, date dialog and account repository, and call
 * changeRestoreButtonState, focusOutAndImeHide and setLoading. onDateSet turns the picker's
 * zero-based month into a one-based yyyyMMdd string stored in birthString and shows a formatted
 * date in the birth date field. A positive click on the confirm dialog ends the activity with
 * result code 410.
 */
package net.velnebex.passport.android.fragment.other;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.button.MaterialButton;

import app.dialog.ConfirmDialogListener;
import app.dispatch.AccountRepository;
import ui.SearchEditorActionListener;
import format.DateFormatter;
import app.input.TextInputWatcher;

import java.util.Locale;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

/**
 * 引き継ぎ - IDが取得できない場合
 */
public class RestoreCardFragment extends MujiBaseFragment implements ConfirmDialogListener, DatePickerDialog.OnDateSetListener {

    private static final int REQUEST_RESTORE_SUCCESS = 1;
    private View mView = null;
    private AccountRepository accountManager;

    private DatePickerDialog datePickerDialog;
    private TextView dateTextView;
    /**
     * Stays empty until a date is picked; being non-empty is one of the two conditions for
     * enabling the restore button.
     */
    private String birthString = "";

    /**
     * Starting point of the picker: year 1980, month 0 in the picker's zero-based months, day 1;
     * after a pick, the month field holds the one-based value.
     */
    private int userBirthDayYear = 1980;
    private int userBirthDayMonth = 0;
    private int userBirthDayDate = 1;
    private MaterialButton restoreButton;

    // Static accessors used by listeners outside this class
    public static AccountRepository accessAccountManager(RestoreCardFragment fragment) {
        return fragment.accountManager;
    }

    public static String accessBirthString(RestoreCardFragment fragment) {
        return fragment.birthString;
    }

    public static DatePickerDialog accessDatePickerDialog(RestoreCardFragment fragment) {
        return fragment.datePickerDialog;
    }

    public static View accessView(RestoreCardFragment fragment) {
        return fragment.mView;
    }

    public static MaterialButton accessRestoreButton(RestoreCardFragment fragment) {
        return fragment.restoreButton;
    }

    public static void assignAccountManager(RestoreCardFragment fragment, AccountRepository accountManager) {
        fragment.accountManager = accountManager;
    }

    public static void accessChangeRestoreButtonState(RestoreCardFragment fragment) {
        fragment.changeRestoreButtonState();
    }

    public static void accessFocusOutAndImeHide(RestoreCardFragment fragment) {
        fragment.focusOutAndImeHide();
    }

    public static void accessSetLoading(RestoreCardFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState
    ) {

        mView = getActivity().getLayoutInflater().inflate(R.layout.layout_restore_card, null);

        CustomEditText mCardNo = mView.findViewById(R.id.card_no);
        mCardNo.addTextChangedListener(textWatcher);
        mCardNo.setOnEditorActionListener(onEditorActionListener);

        // The dialog is built once per view with the starting date; taps on the birth date field
        // go to RestoreCardClickListener with code 0, and the restore button uses the same class
        // with code 1.
        datePickerDialog = new DatePickerDialog(getContext(), this, userBirthDayYear, userBirthDayMonth, userBirthDayDate);
        dateTextView = mView.findViewById(R.id.birth_day_edit_text);
        dateTextView.setOnClickListener(new RestoreCardClickListener(this, 0));

        restoreButton = mView.findViewById(R.id.restore_btn);
        // Disabled at first because neither a card number nor a birth date has been entered yet.
        restoreButton.setEnabled(false);
        restoreButton.setOnClickListener(onClickListener);

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPositiveClick(int requestCode, int requestType) {

        // Result 410 is the code RestoreIDFragment looks for in onActivityResult and passes up to
        // its own activity, so a confirmed restore closes both screens.
        getActivity().setResult(410, new Intent());

        getActivity().finish();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void updateActionBar() {

        clearHeaderItems();
        setMainTitle(getString(R.string.account_migration_title));
        setButtonBack();
    }

    /**
     * 認証ボタン情報取得後から入力された情報を取得
     */
    private String getBirthdayForApi() {

        // Example: 1990, 5 and 7 give 19900507; the month is one-based here because createBirthDay
        // has already run.
        return String.format(DateFormatter.getLocale(), "%d%02d%02d", userBirthDayYear, userBirthDayMonth, userBirthDayDate);
    }

    private void changeRestoreButtonState() {

        // The card number must be exactly 12 characters, not merely at least 12.
        boolean enable = (((CustomEditText) mView.findViewById(R.id.card_no)).getText().length() == 12 &&
                birthString.length() > 0);

        restoreButton.setEnabled(enable);
    }

    /**
     * 生年月日仕様
     *
     * @param year  アプリ受渡し引数
     * @param month アプリ受渡し引数
     * @param day   アプリ受渡し引数
     * @return 表示文字列
     */
    private String createBirthDay(int year, int month, int day) {

        userBirthDayYear = year;
        // The picker gives zero-based months, so May arrives as 4 and is stored as 5; the yyyyMMdd
        // string is then reformatted with the display pattern from resources.
        userBirthDayMonth = month + 1;
        userBirthDayDate = day;

        String time = String.format(DateFormatter.getLocale(), "%d%02d%02d", userBirthDayYear, userBirthDayMonth, userBirthDayDate);
        return DateFormatter.formatDate(time, "yyyyMMdd", getContext().getString(R.string.generic_birth_day_format));
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        dateTextView.setText(createBirthDay(year, month, dayOfMonth));
        birthString = getBirthdayForApi();
        changeRestoreButtonState();
    }

    /**
     * Field initializers run before onCreateView, so these listeners exist by the time they are
     * attached to the views.
     */
    TextWatcher textWatcher = new TextInputWatcher(1, this);

    TextView.OnEditorActionListener onEditorActionListener = new SearchEditorActionListener(2, this);

    View.OnClickListener onClickListener = new RestoreCardClickListener(this, 1);

    private void focusOutAndImeHide() {

        // Focus moves to the scroll base so the card number field loses it, and then the soft
        // keyboard is hidden.
        final View view = mView.findViewById(R.id.scroll_base);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setLoading(boolean loading) {

        if (getActivity() != null) {

            // loading_root is looked up in the activity's layout, not in this fragment's view;
            // nothing happens once the fragment is detached.
            getActivity().findViewById(R.id.loading_root).setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }


    private Context updateResourcesLocale(Context context, Locale locale) {

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }


    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {

        Configuration configuration;
        Resources resources = context.getResources();
        configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}

/*
 * Implements an account-settings screen where the user edits gender, birthday, nickname and
 * profile icon, then sends the result to a user-profile API endpoint. onCreateView binds the views
 * and creates the date picker and AccountRepository. onViewCreated then loads the stored account,
 * fills the fields and records the starting values in userGender, userBirthday and userNickName.
 * onDateSet, the camera and picker results and icon removal each end in changeButtonStatus, which
 * enables the submit button only while some value differs from its starting value. The icon menu
 * array userIconDiarog drops its third entry when there is no icon to remove, and is reset to the
 * full resource array when a new image is chosen. updateAccount turns the current values into
 * request parameters and posts them with mUpdateAccountHandler as the response handler.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.request.AsyncTaskBase;
import callback.CallbackDispatcher;
import format.DateFormatter;
import app.dialog.ConfirmDialogListener;
import app.dialog.SelectListListener;
import app.dispatch.AccountRepository;
import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.image.StorageDirectory;
import app.support2.ImageProcessor;
import loader.ImageLoader;
import providers.MultiPurposeHandler;
import app.support.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.ListDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

public class UserSettingsFragment extends MujiBaseFragment implements DatePickerDialog.OnDateSetListener,
        SelectListListener, ConfirmDialogListener {

    /**
     * Request codes for startActivityForResult and requestPermissions. They must stay distinct
     * within each mechanism, because onActivityResult and onRequestPermissionsResult dispatch only
     * on these values.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 1;
    private static final int REQUEST_CODE_UPDATE_ACCOUNT = 2;
    private static final int REQUEST_CODE_SELECT_CAMERA_API_22 = 22;
    private static final int REQUEST_CODE_SELECT_CAMERA_API_23 = 23;
    private static final int REQUEST_PERMISSION_CANERA = 1002;
    private static final int REQUEST_PERMISSION_STORAGE = 1003;

    /**
     * Gender codes exchanged with the account data and the API as decimal strings: "1", "2" and
     * "0" map to the three radio buttons gender_1, gender_2 and gender_3.
     */
    public enum Gender {
        MALE(1), FEMALE(2), NO_SELECT(0);
        Gender(int gender) {
            this.gender = gender;
        }
        public int getGender() {
            return gender;
        }
        private int gender;
    }
    private View mView;
    private RadioGroup genderGroup;
    private TextView userBirthdayEdit;
    private TextView userBirthdayEditHint;
    private TextInputLayout textInputLayout;
    private CustomEditText nicknameEdit;
    /**
     * Read and written only through the static getNickNameCount and setNickNameCount accessors, so
     * outside helpers own its meaning.
     */
    private int nickNameCount;
    /**
     * Birthday parts. They start at 1980, 0, 1, which the DatePickerDialog reads as January 1
     * because its months are 0-based. Once createBirthDay runs, userBirthDayMonth holds a 1-based
     * month instead.
     */
    private int userBirthDayYear = 1980;
    private int userBirthDayMonth = 0;
    private int userBirthDayDate = 1;
    private String userGender;
    /**
     * Starting birthday in display format, or "" when the account has none. isUpdateBirthday calls
     * equals on it, so it must be set by onViewCreated before any change check runs. updateAccount
     * later overwrites it with the yyyyMMdd form.
     */
    private String userBirthday;
    private String userNickName;
    private String userIconImage;
    /**
     * True once a new image is shown or the icon is removed. Nothing in this class sets it back to
     * false.
     */
    private boolean isUpdateUserIcon =  false;
    private MaterialButton userSettingsButton;
    private Account mAccount;
    /**
     * Labels for the icon menu. Index 0 is take photo, 1 is pick from album and 2 is remove icon.
     * Index 2 is dropped whenever there is no current icon to remove.
     */
    private String[] userIconDiarog;
    private DatePickerDialog datePickerDialog;
    private ListDialogFragment dialogFragment;
    private ImageView userIconImageView;
    private Bitmap bitmap;
    private Bitmap selectUserIcon = null;
    private AccountRepository mAccountManager;
    private ActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest> mPickMedia;
    /**
     * URI of the MediaStore row that the camera writes into. It is created in cameraIntent and
     * deleted after decoding or when the capture is cancelled.
     */
    private Uri cameraUri;
    /**
     * Set when the user chose to remove the icon. updateAccount then sends "DELETE" as the icon
     * value, and any new image clears it again.
     */
    private boolean userIconDeleteFlg = false;

    ResponseHandler mUpdateAccountHandler = new HamburgerCallback(5, this);

    /**
     * Inserts an empty JPEG row into external MediaStore images and passes its URI as
     * EXTRA_OUTPUT, so the camera app writes the full-size photo there. The title is the current
     * time in milliseconds plus ".jpg". The result always comes back under request code 23.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String title = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, title);

        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        startActivityForResult(intent, REQUEST_CODE_SELECT_CAMERA_API_23);
    }

    /**
     * Enables the submit button when at least one of the four fields differs from its starting
     * value, and disables it otherwise. It relies on the view fields and the starting values
     * already being set.
     */
    private void changeButtonStatus() {
        boolean enabled = isUpdateGender() || isUpdateBirthday() || isUpdateNickName() || isUpdateUserIcon();
        userSettingsButton.setEnabled(enabled);
    }

    /**
     * カメラのパーミッション確認
     */
    private void checkCameraPermission() {
        // Start of the permission chain. With camera permission already granted it moves straight
        // to the storage check. Otherwise onRequestPermissionsResult continues the chain once the
        // user answers.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            checkStoragePermission();
        } else {
            requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CANERA);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric code. A numeric code outside
     * 0, 1 and 2 leaves the radio group unchanged.
     */
    private void checkGender(String gender) {
        if (gender != null && !gender.isEmpty()) {
            if (Gender.MALE.getGender() == Integer.parseInt(gender)) {
                genderGroup.check(R.id.user_settings_gender_1);
            } else if (Gender.FEMALE.getGender() == Integer.parseInt(gender)) {
                genderGroup.check(R.id.user_settings_gender_2);
            } else if (Gender.NO_SELECT.getGender() == Integer.parseInt(gender)) {
                genderGroup.check(R.id.user_settings_gender_3);
            }
        }
    }

    /**
     * ストレージのパーミッション確認
     */
    private void checkStoragePermission() {
        // On API 33 and above a missing storage grant does not block the camera, and no storage
        // request is made. Below 33 the grant is requested, and REQUEST_PERMISSION_STORAGE resumes
        // in onRequestPermissionsResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cameraIntent();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                cameraIntent();
                return;
            }
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    /**
     * Takes a 0-based month, as DatePicker delivers it, and stores it 1-based. For example 1985,
     * 11, 3 stores month 12, formats "19851203" from yyyyMMdd into the common_date_format pattern
     * and returns that display string. The fields it stores are the ones getBirthdayForApi later
     * reads.
     */
    private String createBirthDay(int year, int month, int day) {
        userBirthDayYear = year;
        userBirthDayMonth = month + 1;
        userBirthDayDate = day;
        return DateFormatter.formatDate(String.format(DateFormatter.getLocale() ,"%d%02d%02d", userBirthDayYear, userBirthDayMonth, userBirthDayDate),
                "yyyyMMdd", getContext().getString(R.string.common_date_format));
    }

    /**
     * Decodes an image in two passes because the first stream is used up by the bounds-only
     * decode. Only when both sides exceed 2048 px is sampling halved; 4096x3072 decodes at
     * 2048x1536, while 3000x2000 decodes at full size. It then deletes any file at the URI's path
     * and returns null if the stream cannot be opened or read.
     */
    public static Bitmap createBitmapFromUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap = null;
        try (InputStream is = resolver.openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            try (InputStream in = resolver.openInputStream(uri)) {
                if (options.outWidth > 2048 && options.outHeight > 2048) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(in, null, opt);
                } else {
                    bitmap = BitmapFactory.decodeStream(in, null, null);
                }
            }
            File file = new File(uri.getPath());
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            AppUtils.logException(e);
        }
        return bitmap;
    }

    /**
     * Makes the outer frame focusable and moves focus to it so the nickname field loses focus,
     * then hides the soft keyboard for this view's window.
     */
    private void focusOutAndImeHide() {
        View focusFrame = mView.findViewById(R.id.frame_user_settings);
        focusFrame.setFocusable(true);
        focusFrame.setFocusableInTouchMode(true);
        focusFrame.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Static accessors take the fragment as a parameter and expose its private members to code
     * outside this class.
     */
    public static DatePickerDialog getDatePickerDialog(UserSettingsFragment c) {
        return c.datePickerDialog;
    }

    /**
     * Builds the yyyyMMdd value sent to the API from the stored year, 1-based month and day; 1990,
     * 4, 15 gives "19900415". An empty userBirthday yields "", meaning no birthday.
     */
    private String getBirthdayForApi() {
        if (TextUtils.isEmpty( userBirthday)) {
            return "";
        } else {
            return String.format(DateFormatter.getLocale(), "%d%02d%02d", userBirthDayYear,userBirthDayMonth,userBirthDayDate);
        }
    }

    /**
     * 画像の回転判定
     *
     * @param uri Uri
     * @return int
     */
    public static int getOrientation(Uri uri) {
        // Reads the EXIF orientation from the URI's path as a plain file path. Codes 6, 3 and 8
        // become 90, 180 and 270 degrees. Every other code, or a file that cannot be read, gives
        // 0.
        int orientation = 0;
        try {
            androidx.exifinterface.media.ExifInterface exifInterface = new androidx.exifinterface.media.ExifInterface(uri.getPath());
            int exifOrientation = exifInterface.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, 0);
            switch (exifOrientation) {
                case 6:
                    orientation = 90;
                    break;
                case 3:
                    orientation = 180;
                    break;
                case 8:
                    orientation = 270;
                    break;
            }
        } catch (IOException e) {
            // 読み込めない場合は回転なし
        }
        return orientation;
    }

    /**
     * Returns the selected gender code as a string, or null when no radio button is checked.
     * updateAccount leaves the gender parameter out in that case.
     */
    private String getSelectedGender() {
        String gender = null;
        int checkedId = genderGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.user_settings_gender_1) {
            gender = Integer.toString(Gender.MALE.getGender());

        } else if (checkedId == R.id.user_settings_gender_2) {
            gender = Integer.toString(Gender.FEMALE.getGender());

        } else if (checkedId == R.id.user_settings_gender_3){
            gender = Integer.toString(Gender.NO_SELECT.getGender());

        }
        return gender;
    }

    public static AccountRepository getAccountManager(UserSettingsFragment c) {
        return c.mAccountManager;
    }

    /**
     * True when the birthday field is not empty and its text differs from the starting display
     * string in userBirthday.
     */
    private boolean isUpdateBirthday() {
        AppUtils.logCaller();
        String BD1 = userBirthdayEdit.getText().toString();
        AppUtils.logCaller();
        String BD2 = userBirthdayEdit.getText().toString();
        return !TextUtils.isEmpty(BD1) && !userBirthday.equals(BD2);
    }

    /**
     * With no starting gender, any selection counts as a change. Otherwise any different result
     * counts, including null; starting "1" with gender_2 checked compares "1" with "2" and returns
     * true.
     */
    private boolean isUpdateGender() {
        String selectedGender = getSelectedGender();
        if (userGender == null || userGender.isEmpty()) {
            return selectedGender != null && !selectedGender.isEmpty();
        } else {
            return !userGender.equals(selectedGender);
        }
    }

    /**
     * True when the nickname field is not empty and differs from the starting nickname. Clearing
     * the field therefore never enables the button by itself.
     */
    private boolean isUpdateNickName() {
        AppUtils.logCaller();
        String NN1 = nicknameEdit.getText().toString();
        AppUtils.logCaller();
        String NN2 = nicknameEdit.getText().toString();
        return !TextUtils.isEmpty(NN1) && !userNickName.equals(NN2);
    }

    private boolean isUpdateUserIcon() {
        return isUpdateUserIcon;
    }

    public static TextInputLayout getTextInputLayout(UserSettingsFragment c) {
        return c.textInputLayout;
    }

    public static MaterialButton getUserSettingsButton(UserSettingsFragment c) {
        return c.userSettingsButton;
    }

    public static void setAccountManager(UserSettingsFragment c, AccountRepository accountRepository) {
        c.mAccountManager = accountRepository;
    }

    /**
     * Shows or hides the loading overlay inside this fragment's layout. It needs mView, so it only
     * works after onCreateView.
     */
    public void setLoading(boolean boo) {
        int i;
        View view = mView.findViewById(R.id.screen_loading_base);
        if (boo) {
            i = View.VISIBLE;
        } else {
            i = View.GONE;
        }
        view.setVisibility(i);
    }
    public static int getNickNameCount(UserSettingsFragment c) {
        return c.nickNameCount;
    }

    /**
     * Handles an image chosen from the photo picker; a null URI, meaning the picker was dismissed,
     * changes nothing. Restoring the full menu array makes the remove-icon entry available again.
     * A load failure is only logged, and the icon and flags stay as they were.
     */
    private void onIconPicked(Uri uri) {
        if (uri != null) {
            try {
                Intent args = new Intent();
                args.setData(uri);
                ImageProcessor imageProcessor = new ImageProcessor(getActivity());
                selectUserIcon = imageProcessor.loadRotatedBitmap(args);
                userIconImageView.setImageBitmap(selectUserIcon);
                isUpdateUserIcon = true;
                userIconDeleteFlg = false;
                changeButtonStatus();
                userIconDiarog = getResources().getStringArray(R.array.UserSettingMenu);
            } catch (IOException e) {

                AppUtils.logException(e);
            }
        }
    }

    public static void setNickNameCount(UserSettingsFragment c, int i) {
        c.nickNameCount = i;
    }

    public static void refreshButtonStatus(UserSettingsFragment c) {
        c.changeButtonStatus();
    }

    public static void hideSoftInput(UserSettingsFragment c) {
        c.focusOutAndImeHide();
    }

    public static void openIconSettingDialog(UserSettingsFragment c) {
        c.showIconSettingDialog();
    }

    public static void submitAccountUpdate(UserSettingsFragment c) {
        c.updateAccount();
    }

    /**
     * All permission requests go through the fragment's requestPermissions, so their results
     * arrive in this fragment's onRequestPermissionsResult.
     */
    private void requestPermission(String[] strArr, int requestCode) {
        requestPermissions(strArr, requestCode);
    }

    /**
     * アイコン設定ダイアログ表示
     */
    private void showIconSettingDialog() {
        // Request code 1 here is the value onSelectList checks. The current userIconDiarog decides
        // whether the remove entry is offered.
        dialogFragment = ListDialogFragment.newInstance(
                this, 1, userIconDiarog);
        dialogFragment.show(getFragmentManager(), "ListDialogFragment");
    }

    /**
     * Collects the current form state into API values and sends them. The order matters: gender is
     * read first, and the birthday field's display text is copied into userBirthday only when it
     * changed. getBirthdayForApi then converts it, so a first-time birthday, where userBirthday
     * was "", becomes non-empty and is sent as yyyyMMdd.
     */
    private void updateAccount() {
        userGender = getSelectedGender();


        if (isUpdateBirthday()) {
            userBirthday = userBirthdayEdit.getText().toString();
        }
        userBirthday = getBirthdayForApi();

        if (isUpdateNickName()) {
            userNickName = nicknameEdit.getText().toString();
        }

        // Icon value precedence: removal sends "DELETE", a new image sends the displayed bitmap as
        // base64 JPEG at quality 100, and an unchanged icon sends "".
        if (userIconDeleteFlg) {
            userIconImage = "DELETE";
        } else if (isUpdateUserIcon()) {
            // The cast assumes the ImageView holds a BitmapDrawable, which both setImageBitmap and
            // the removal path's BitmapDrawable provide.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) userIconImageView.getDrawable();
            selectUserIcon = bitmapDrawable.getBitmap();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            selectUserIcon.compress(Bitmap.CompressFormat.JPEG, 100, bo);
            userIconImage = Base64.encodeToString(bo.toByteArray(), 2);
        } else {
            userIconImage = "";
        }
        AppUtils.logCaller();
        Context context = getActivity();

        AsyncTaskBase test = new AccountRepository(context);
        MultiPurposeHandler.create(context);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        // Gender is omitted when no radio button is checked. Birthday, nickname and icon are
        // always sent, possibly as "", and appType is fixed to "2".
        if (userGender != null) {
            params.putEntry("gender", userGender);
        }
        params.putEntry("birthday", userBirthday);
        params.putEntry("nickName", userNickName);
        params.putEntry("iconFile", userIconImage);
        params.putEntry("appType", "2");
        // The URL is api_url joined with the profile endpoint. The final false argument is passed
        // through unchanged to sendRequest.
        test.sendRequest(CommonUtils.joinPath(context.getString(R.string.api_url), context.getString(R.string.api_v20_endpoint_user_profile)), mUpdateAccountHandler, params, false);
    }

    /**
     * Returns a new Context that carries the locale and leaves the given context's resources
     * untouched.
     */
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Uses the small "data" extra bitmap that camera apps return when no output URI was used. It
     * throws if the intent has no extras.
     */
    public void bitMapCreateFromData(Intent data){
        bitmap = (Bitmap) data.getExtras().get("data");
        selectUserIcon = bitmap;
        userIconImageView.setImageBitmap(bitmap);
        isUpdateUserIcon = true;
        userIconDeleteFlg = false;
        changeButtonStatus();
        userIconDiarog = getResources().getStringArray(R.array.UserSettingMenu);
    }
    @NonNull
    @Override
    public androidx.lifecycle.viewmodel.CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty creation extras in place of the fragment's default ones, so ViewModel
        // factories get no arguments or saved-state entries from here.
        return androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. A URI in the result intent takes priority over the one stored
        // in cameraUri.
        if (requestCode == REQUEST_CODE_SELECT_CAMERA_API_22 && resultCode == -1) {
            if (data != null && data.getData() != null) {
                cameraUri = data.getData();
            }

            if (cameraUri != null) {
                String[] paths = new String[1];
                paths[0] = cameraUri.getPath();

                String[] mimeTypes = new String[1];
                mimeTypes[0] = "image/jpeg";
                // Registers the file with the media scanner before reading its rotation and
                // pixels, then rotates the decoded bitmap to match its EXIF orientation.
                MediaScannerConnection.scanFile(getContext(), paths, mimeTypes, null);

                int rotation = getOrientation(cameraUri);
                bitmap = createBitmapFromUri(getContext(),cameraUri);
                getActivity().getApplicationContext();
                bitmap = ImageProcessor.scaleAndRotate(bitmap,rotation);
                selectUserIcon = bitmap;
                userIconImageView.setImageBitmap(bitmap);
                isUpdateUserIcon = true;
                userIconDeleteFlg = false;
                changeButtonStatus();
                userIconDiarog = getResources().getStringArray(R.array.UserSettingMenu);
            }else if (data != null){

                bitMapCreateFromData(data);
            }
        }
        // A cancelled or failed capture deletes the MediaStore row that cameraIntent inserted, so
        // no empty image entry is left behind.
        if (requestCode == REQUEST_CODE_SELECT_CAMERA_API_23 && resultCode != -1 && cameraUri != null) {
            getContext().getContentResolver().delete(cameraUri, null, null);
        }
        if (requestCode == REQUEST_CODE_SELECT_CAMERA_API_23 && resultCode == -1) {
            if (data != null && data.getData() != null) {
                cameraUri = data.getData();
            }

            // The photo is fully decoded, then the EXIF tag is read from a second stream; a
            // missing tag defaults to 1 and means no rotation. The row is deleted only after both
            // reads, because it is the only copy of the photo.
            if (cameraUri != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), cameraUri);
                    InputStream in = getActivity().getContentResolver().openInputStream(cameraUri);
                    androidx.exifinterface.media.ExifInterface exifInterface = new androidx.exifinterface.media.ExifInterface(in);
                    in.close();
                    int rotation = 0;
                    int orientation = exifInterface.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, 1);
                    switch (orientation) {
                        case 6:
                            rotation = 90;
                            break;

                        case 3:
                            rotation = 180;
                            break;

                        case 8:
                            rotation = 270;
                            break;

                        default:
                            rotation = 0;
                            break;
                    }

                    getActivity().getApplicationContext();
                    bitmap = ImageProcessor.scaleAndRotate(bitmap,rotation);
                    getContext().getContentResolver().delete(cameraUri,null,null);
                    selectUserIcon = bitmap;
                    userIconImageView.setImageBitmap(selectUserIcon);
                    isUpdateUserIcon = true;
                    userIconDeleteFlg = false;
                    changeButtonStatus();
                    // Resets the menu to the full array because there is now an icon the user may
                    // remove.
                    userIconDiarog = getResources().getStringArray(R.array.UserSettingMenu);

                } catch (IOException e) {

                    AppUtils.logException(e);
                }
            } else if (data != null && data.getData() == null) {
                bitMapCreateFromData(data);
            } else if (data != null){
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
                    InputStream in = getActivity().getContentResolver().openInputStream(cameraUri);
                    androidx.exifinterface.media.ExifInterface exifInterface = new androidx.exifinterface.media.ExifInterface(in);
                    int rotation = 0;
                    int orientation = exifInterface.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, 1);
                    switch (orientation) {
                        case 6:
                            rotation = 90;
                            break;

                        case 3:
                            rotation = 180;
                            break;

                        case 8:
                            rotation = 270;
                            break;

                        default:
                            rotation = 0;
                            break;
                    }
                    getActivity().getApplicationContext();
                    bitmap = ImageProcessor.scaleAndRotate(bitmap,rotation);
                    getContext().getContentResolver().delete(cameraUri,null,null);
                    selectUserIcon = bitmap;
                    userIconImageView.setImageBitmap(selectUserIcon);
                    isUpdateUserIcon = true;
                    userIconDeleteFlg = false;
                    changeButtonStatus();
                    userIconDiarog = getResources().getStringArray(R.array.UserSettingMenu);

                } catch (IOException e) {

                    AppUtils.logException(e);
                }
            }
        }
    }

    /**
     * The photo-picker launcher is registered in onCreate because activity-result registration has
     * to happen before the fragment is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new CallbackDispatcher(20, this));
    }

    public static void handleIconUri(UserSettingsFragment c, Uri uri) {
        c.onIconPicked(uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views and creates helpers here. Filling the fields waits for onViewCreated,
        // which depends on mAccountManager being set here.
        mView = inflater.inflate(R.layout.my_shop_omni_fragment_user_settings, container, false);

        genderGroup = (RadioGroup) mView.findViewById(R.id.user_settings_radio_gender);
        userBirthdayEdit = (TextView) mView.findViewById(R.id.user_settings_text_birthday);
        userBirthdayEditHint = (TextView) mView.findViewById(R.id.user_settings_text_birthday_hint);
        textInputLayout = (TextInputLayout) mView.findViewById(R.id.text_input_nickname);
        nicknameEdit = (CustomEditText) mView.findViewById(R.id.edit_nickname);
        userIconImageView = (ImageView) mView.findViewById(R.id.user_icon);
        userSettingsButton = mView.findViewById(R.id.user_settings_button);

        userIconDiarog = getResources().getStringArray(R.array.UserSettingMenu);

        // Built once with the default date, so it does not reflect a stored birthday loaded later.
        datePickerDialog = new DatePickerDialog(getContext(), this,
                userBirthDayYear, userBirthDayMonth, userBirthDayDate);
        mAccountManager = new AccountRepository(getActivity().getApplicationContext());
        return mView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        userBirthdayEdit.setText(createBirthDay(year, month, dayOfMonth));
        if (!TextUtils.isEmpty(userBirthdayEdit.getText().toString()) && !userBirthday.equals(userBirthdayEdit.getText().toString())) {
            userBirthdayEditHint.setVisibility(View.GONE);
            userBirthdayEdit.setContentDescription(userBirthdayEdit.getText().toString() + getString(R.string.common_account_piece_of_text) +  getString(R.string.common_desc_birthday ));
        }
        changeButtonStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onPositiveClick(int id, int value) {
        // Id 2 is the confirm dialog that follows an account update. The screen leaves by popping
        // the back stack when more than one entry exists, and otherwise through the activity's
        // back handling.
        if (REQUEST_CODE_UPDATE_ACCOUNT == id) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode , String[] permissions , int[] grantResults) {
        // Continues the chain from checkCameraPermission: a granted camera permission moves on to
        // the storage check, and a granted storage permission opens the camera. An empty result
        // array, as for a cancelled request, counts as a denial and shows the error dialog.
        switch (requestCode) {
            case REQUEST_PERMISSION_CANERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                } else {
                    showErrorDialog(getString(R.string.error_badge_regist_fail_camera_not_permittion));
                }
                break;
            case REQUEST_PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent();
                } else {
                    showErrorDialog(getString(R.string.error_userinfo_regist_fail_not_permittion));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectList(int requestCode, int itemIndex, String item) {
        // Request code 1 identifies the icon menu shown by showIconSettingDialog. After a removal
        // the menu has only two entries, so only indexes 0 and 1 are handled in that state.
        if (requestCode == 1) {
            if (userIconDeleteFlg) {
                switch (itemIndex) {
                    case 0://カメラで撮影
                        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            // With both permissions already granted the camera opens at once.
                            // Otherwise checkCameraPermission requests whatever is missing, one
                            // permission at a time.
                            if ((androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                                cameraIntent();
                            } else {
                                checkCameraPermission();
                            }
                        } else {
                            showErrorDialog(getString(R.string.error_badge_regist_fail_not_camera_device));
                        }
                        break;
                    case 1://アルバムから選択
                        androidx.activity.result.PickVisualMediaRequest pickRequest = new androidx.activity.result.PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
                        mPickMedia.launch(pickRequest);
                        break;
                }
            } else {
                switch (itemIndex) {
                    case 0://カメラで撮影
                        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            if ((androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                                cameraIntent();
                            } else {
                                checkCameraPermission();
                            }
                        } else {
                            showErrorDialog(getString(R.string.error_badge_regist_fail_not_camera_device));
                        }

                        break;
                    case 1://アルバムから選択
                        androidx.activity.result.PickVisualMediaRequest pickRequest = new androidx.activity.result.PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
                        mPickMedia.launch(pickRequest);
                        break;
                    // Shows the default icon loaded via the preference path. It then dismisses the
                    // dialog, drops the remove entry so it cannot be chosen twice, and marks the
                    // icon both removed and changed so the button enables.
                    case 2://アイコンを外す
                        String defUsrIconFilePath = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("defaultUserIconPath","");
                        if (defUsrIconFilePath == null || defUsrIconFilePath.equals("")){
                            defUsrIconFilePath = "";
                        }
                        Drawable def = new BitmapDrawable(getContext().getResources(), ImageLoader.loadBitmap(getContext(),defUsrIconFilePath, StorageDirectory.DEFAULT_USER_ICON));
                        userIconImageView.setImageDrawable(def);

                                dialogFragment.dismiss();
                                List<String> list = new ArrayList<>(Arrays.asList(userIconDiarog));
                                list.remove(2);
                                userIconDiarog = list.toArray(new String[list.size()]);
                                userIconDeleteFlg = true;
                                isUpdateUserIcon = true;
                                changeButtonStatus();
                        break;
                }
            }
        }
    }

    /**
     * Submit-button listener, attached at the end of onViewCreated.
     */
    View.OnClickListener settingButtonClickListener = new MultiPurposeHandler(6, this);

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.common_set_account_info), getString(R.string.common_desc_setting_account_info));
        setButtonBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so the view fields and mAccountManager are ready. A null
        // account leaves every starting value empty.
        genderGroup.setOnCheckedChangeListener(new UserSettingsRadioListener(this));
        mAccount = mAccountManager.fetchAccount();
        if (mAccount != null) {
            userGender = mAccount.getGender();
            checkGender(userGender);
        }
        // 誕生年、月、日を初期表示
        if (mAccount == null || mAccount.getBirthday() == null || mAccount.getBirthday().equals("")) {
            userBirthday = "";
            userBirthdayEditHint.setVisibility(View.VISIBLE);
            // Argument 1 marks the no-birthday state here and 0 the state with a birthday; both
            // listeners take this fragment.
            userBirthdayEdit.setOnClickListener(new UserSettingsClickListener(this,1));
        } else {
            userBirthday = mAccount.getBirthday();
            // Stored birthdays are expected as yyyyMMdd with at least eight digits, or substring
            // and parseInt throw. "19851203" gives 1985, 12 - 1 = 11 and 3, and createBirthDay
            // turns that back into month 12 and a display string, which becomes the starting
            // value.
            userBirthDayYear = Integer.parseInt(userBirthday.substring(0, 4));
            userBirthDayMonth = Integer.parseInt(userBirthday.substring(4, 6)) - 1;
            userBirthDayDate = Integer.parseInt(userBirthday.substring(6, 8));
            userBirthday = createBirthDay(userBirthDayYear, userBirthDayMonth, userBirthDayDate);
            userBirthdayEdit.setText(userBirthday);
            userBirthdayEdit.setContentDescription(userBirthdayEdit.getText().toString() + getString(R.string.common_account_piece_of_text) + getString(R.string.common_desc_birthday ));
            userBirthdayEdit.setOnClickListener(new UserSettingsClickListener(this,0));
        }
        // ニックネーム
        if (mAccount == null || mAccount.getNickName() == null || mAccount.getNickName().equals("")) {
            userNickName = "";
        } else {
            userNickName = mAccount.getNickName();
            nicknameEdit.setText(userNickName);
        }
        if (mAccount != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            String defUsrIconFilePath = sp.getString("defaultUserIconPath","");
            if (defUsrIconFilePath == null || defUsrIconFilePath.equals("")){
                defUsrIconFilePath = "";
            }
            BitmapDrawable userIcon = new BitmapDrawable(getContext().getResources(), ImageLoader.loadBitmap(getContext(),defUsrIconFilePath, StorageDirectory.DEFAULT_USER_ICON));
            image.ImageLoader.displayImage(getContext(), mAccount.getUserIconImage(), userIcon, userIconImageView, null, mAccount.hasUserIconImageFlag());
            // Without a current icon the third menu entry, remove icon, is dropped. The icon
            // loaded above is shown as the placeholder or fallback.
            if (!mAccount.hasUserIconImageFlag()) {
                List<String> list = new ArrayList<String>(Arrays.asList(userIconDiarog));

                list.remove(2);
                userIconDiarog = list.toArray(new String[list.size()]);
            }
        } else {

            String defUsrIconFilePath = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("defaultUserIconPath","");
            if (defUsrIconFilePath == null || defUsrIconFilePath.equals("")){
                defUsrIconFilePath = "";
            }
            Drawable def = new BitmapDrawable(getContext().getResources(), ImageLoader.loadBitmap(getContext(),defUsrIconFilePath, StorageDirectory.DEFAULT_USER_ICON));
            userIconImageView.setImageDrawable(def);
            List<String> list = new ArrayList<>(Arrays.asList(userIconDiarog));
            list.remove(2);
            userIconDiarog = list.toArray(new String[list.size()]);
        }
        nicknameEdit.addTextChangedListener(new FieldTextWatcher(this,2));
        nicknameEdit.setOnEditorActionListener(new EditorActionListener(this,2));
        userIconImageView.setOnClickListener(new UserSettingsClickListener(this,2));

        // Runs after every starting value is set, so the button starts disabled unless a field
        // already differs. Keyboard auto-show is suppressed when the screen opens.
        changeButtonStatus();
        userSettingsButton.setOnClickListener(settingButtonClickListener);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}

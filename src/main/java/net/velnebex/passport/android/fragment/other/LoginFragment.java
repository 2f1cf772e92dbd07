/*
 * Hosts a login web page in a WebView and handles the file uploads the page asks for. onCreateView
 * reads the login type and optional SNS linkage from the arguments and configures the WebView. It
 * then builds request headers from a stored barcode number, an auth key computed from the current
 * Unix time and a stored or default key, and that timestamp, and either loads the URL directly or
 * first sends a redirect request through LoginUrlRequest. When the page opens a file chooser, the
 * chrome client stores the callback and its parameters and starts a chain: camera permission, then
 * storage permission, then openCameraGalleryChooser. The chooser result returns through
 * onActivityResult to cleanUpOnBackFromFileChooser, which gives the page the picked URIs, the
 * camera photo or null, and then clears the callback.
 */
package net.velnebex.passport.android.fragment.other;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dialog.SnsConnectTarget;
import app.dispatch.DispatchCallback;
import app.dispatch.LoginUrlRequest;
import app.support2.LocaleConstants;
import gcm.GcmRegistrar;
import providers.MultiPurposeHandler;
import app.support.CommonUtils;
import webview.PageTypeResolver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.web.GeneralWebFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class LoginFragment extends MujiBaseFragment implements SnsConnectTarget {

    /**
     * Of the login type values, only LOGIN_TYPE_MEMBER_UN_LINK is compared in this class; it
     * selects the unlink URL and allows the redirect request.
     */
    public static final String LOGIN_TYPE = "login_type";
    public static final int LOGIN_TYPE_MEMBER = 1;
    public static final int LOGIN_TYPE_CARD = 3;
    public static final int LOGIN_TYPE_MEMBER_UN_LINK = 6;
    public static final int LOGIN_TYPE_LINE = 5;
    public static final int LOGIN_TYPE_GOOGLE = 7;
    public static final int LOGIN_TYPE_APPLE = 8;
    public static final String RESULT_TYPE = "type";
    public static final int RESULT_SHOW_RESTORE = 2;
    public static final int REQUEST_RESTORE_NET_ALERT = 1;
    public static final int REQUEST_RESTORE_MGID_ALERT = 2;
    public static final int REQUEST_RESTORE_CARD_ALERT = 3;
    private WebView webView = null;
    /**
     * Set only for the unlink login type; for any other type it stays the empty string and is
     * loaded as such.
     */
    private String url = "";
    /**
     * Filled in onCreateView and also read by outside callbacks through accessHeader.
     */
    private HashMap<String, String> header;
    private ProgressBar mProgress;
    public static final String SNS_LINKAGE = "snsLinkage";
    private String snsLinkage;

    // upload file for web
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * MediaStore entry created in advance for a camera shot; it is deleted when the user cancels
     * or picks another file instead.
     */
    private Uri photoUri;
    /**
     * Set by onShowFileChooser before the permission chain; openCameraGalleryChooser reads the
     * accept types and the open mode from it.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;


    // Static accessors used by callbacks outside this class
    public static HashMap accessHeader(LoginFragment fragment) {
        return fragment.header;
    }

    public static ProgressBar accessProgress(LoginFragment fragment) {
        return fragment.mProgress;
    }

    public static String accessSnsLinkage(LoginFragment fragment) {
        return fragment.snsLinkage;
    }

    public static String accessUrl(LoginFragment fragment) {
        return fragment.url;
    }

    public static WebView accessWebView(LoginFragment fragment) {
        return fragment.webView;
    }

    public static void assignFileChooserParams(LoginFragment fragment, WebChromeClient.FileChooserParams mFileChooserParams) {
        fragment.mFileChooserParams = mFileChooserParams;
    }

    public static void assignFilePathCallback(LoginFragment fragment, ValueCallback mFilePathCallback) {
        fragment.mFilePathCallback = mFilePathCallback;
    }


    @Override
    public void updateActionBar() {

        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }


    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater
        , @Nullable ViewGroup container
        , @Nullable Bundle savedInstanceState
    ) {

        final View rootView = View.inflate(getContext(), R.layout.layout_login, null);

        mProgress = rootView.findViewById(R.id.loading);

        mProgress.setVisibility(View.VISIBLE);

        // getArguments() must not be null here; a missing LOGIN_TYPE gives 0, which matches none
        // of the type constants.
        int loginType = getArguments().getInt(LOGIN_TYPE, 0);

        if (getArguments().containsKey(SNS_LINKAGE)) {

            snsLinkage = getArguments().getString(SNS_LINKAGE);
        }

        webView = rootView.findViewById(R.id.contents);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebViewClient(new WebLoginClient(this));


        Context context = getContext();
        String versionName;
        try {
            // If the package lookup fails, the exception is logged and an empty version name is
            // appended instead, so the page still loads.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
            versionName = "";
        }

        PageTypeResolver.appendVersion(webView, versionName);

        if (loginType == LOGIN_TYPE_MEMBER_UN_LINK) {

            url = CommonUtils.joinUrlPath(getString(R.string.host_address), getString(R.string.account_un_link), true);
        }


        // A back key press in the WebView closes the screen through the activity rather than going
        // back in web history; returning true consumes only the key-down event.
        webView.setOnKeyListener(new View.OnKeyListener() {
                                      @Override
                                      public boolean onKey(View v, int keyCode, KeyEvent event) {
                                          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                              getActivity().onBackPressed();
                                              return true;
                                          }
                                          return false;
                                      }
                                  }

        );


        header = new HashMap<>();


        String barcodeNo;
        // Whole seconds since the epoch; for example 12,345,678 ms becomes 12345.
        long appTimeStamp = System.currentTimeMillis() / 1000;
        String appAuthKey;

        barcodeNo = GcmRegistrar.getString(getActivity(), "barcodeNo");
        appAuthKey = GcmRegistrar.getString(getContext(), "app_auth_key");

        // An empty stored key falls back to the key from resources.
        if (appAuthKey.isEmpty()) {

            appAuthKey = getString(R.string.account_auth_key);
        }

        // The key is computed from the same timestamp that is sent as app_timestamp, so the two
        // header values belong together.
        String authKey = MultiPurposeHandler.computeAuthKey(appTimeStamp, appAuthKey);

        header.put("barcode_no", barcodeNo);
        header.put("app_auth_key", authKey);
        header.put("app_timestamp", String.valueOf(appTimeStamp));

        LoginUrlRequest request = new LoginUrlRequest(getContext());

        // A fixed locale and the yyyy/MM/dd pattern give a date string that can be compared
        // directly with the stored last_date_auto_login.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", LocaleConstants.japanLocale);

        String currentDate = f.format(new Date());

        // The redirect request is sent only for the unlink type, and only when today's date string
        // differs from the stored one; currentDate goes to the callback with the request.
        // Otherwise the URL is loaded directly with the headers.
        if (loginType == LOGIN_TYPE_MEMBER_UN_LINK &&
            !(currentDate.equals(GcmRegistrar.getString(getContext(), "last_date_auto_login")))) {

            request.sendRedirectUrl(this.url, new DispatchCallback(this, request, currentDate, 9));

        } else {

            webView.loadUrl(url, header);
        }


        AppUtils.logCaller();
        AppUtils.logCaller();
        AppUtils.logCaller();
        String.valueOf(appTimeStamp);
        AppUtils.logCaller();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // A callback still pending from an earlier chooser is answered with null before it
                // is replaced, because WebView expects each file chooser callback to receive a
                // value; returning true tells WebView that the app handles the chooser.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                mFileChooserParams = fileChooserParams;
                checkCameraPermissions();
                return true;
            }

        });
        // Both buttons of this screen's layout close it.
        rootView.findViewById(R.id.layout_common_btn_left).setOnClickListener(
            (view) ->
                getActivity().onBackPressed()
        );
        rootView.findViewById(R.id.layout_common_btn_right).setOnClickListener(
            (view) ->
                getActivity().onBackPressed()
        );

        return rootView;

    }

    /**
     * Closes the screen only while the fragment is still attached to an activity.
     */
    @Override
    public void cancel(int requestCode) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    @Override
    public void connectAlreadyShowHelp(final int requestCode) {

        // The FAQ address is built from the application context's strings, so it does not depend
        // on this fragment being attached.
        final String url = CommonUtils.joinUrlPath(
            MujiApplication.appContext.getString(R.string.faq_host_address),
            MujiApplication.appContext.getString(R.string.common_faq),
            false
        );

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("noTitle", true);
        showModal(GeneralWebFragment.class, bundle);

        final Handler handle = new Handler();
        // Runs a DelayedStepRunnable for this fragment 100 ms after the modal is shown, on the
        // looper of the current thread.
        handle.postDelayed(
            new androidx.activity.DelayedStepRunnable(12, this)
            , 100
        );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the startActivityForResult call in openCameraGalleryChooser;
        // other codes are ignored.
        if (requestCode == 1 /* for choose file*/) {
            cleanUpOnBackFromFileChooser(resultCode, intent);
        }
    }


    /**
     * First link of the permission chain: a missing camera permission is requested with code 1002,
     * and its grant continues in onRequestPermissionsResult; if it is already granted, the storage
     * check runs at once.
     */
    public void checkCameraPermissions() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                new String[]{Manifest.permission.CAMERA}
                , 1002);
        } else {
            checkStoragePermission();
        }
    }


    private void checkStoragePermission() {
        // Second link: a missing storage permission is requested with code 1003; if it is already
        // granted, the chooser opens at once.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , 1003);
        } else {
            openCameraGalleryChooser();
        }
    }


    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults) {

        switch (requestCode) {
            case 1002:

                // An empty grantResults array, which a cancelled request gives, counts as a
                // denial; the page's callback is then answered with null and cleared, so the next
                // chooser starts fresh.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    checkStoragePermission();

                } else {

                    showErrorDialog(getString(R.string.webview_camera_permission_denied));
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                break;
            case 1003:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCameraGalleryChooser();

                } else {

                    showErrorDialog(getString(R.string.webview_storage_permission_denied));
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;

                }
                break;

        }
    }

    /*
     *Function to open Camera or SD card Chooser
     */


    public void openCameraGalleryChooser() {

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Reset so that a URI from an earlier shot is never sent for this chooser.
        photoUri = null;

        // The output entry is created only if some app can handle image capture; it is named after
        // the current milliseconds, so 1234 gives 1234.jpg.
        if (intentCamera.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            String fileName = System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            //Create a new url
            photoUri = getContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);


            // The camera writes the full image to photoUri instead of returning it in the result
            // data.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        }


        Intent chooserIntent = null;
        // The content picker accepts any openable file unless the page's accept types narrow it.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // The picker is limited to the MIME types the page asked for, if it asked for any.
        String[] acceptTypes = mFileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
            i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
        // Multiple selection is allowed only when the page asked for MODE_OPEN_MULTIPLE.
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mFileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        chooserIntent = Intent.createChooser(i, null);
        // The camera intent is offered as an extra choice next to the content picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera});
        startActivityForResult(chooserIntent, 1);

    }


    /**
     * A URI in the result data takes precedence over photoUri; with neither, the page receives
     * null. Returns true only when a URI was delivered.
     */
    private boolean receivePhotoFileForCamera(Intent data) {

        if (data != null && data.getData() != null) {
            photoUri = data.getData();
        }

        if (photoUri != null) {
            mFilePathCallback.onReceiveValue(new Uri[]{photoUri});
            return true;
        }

        mFilePathCallback.onReceiveValue(null);
        return false;
    }

    /*
     *Function called after performing action in File Chooser.
     *Uri(of chosen file) returned if chosen from SD card
     *if Camera opens up to take photo photo gets stored in photoUri
     */

    public void cleanUpOnBackFromFileChooser(int resultCode, Intent data) {
        // With no pending page callback there is nothing to answer, so the result is dropped.
        if (mFilePathCallback == null)
            return;

        Uri resultUri;

        // On cancel the page gets null, and the unused camera entry is deleted so that no empty
        // image is left behind.
        if (resultCode != Activity.RESULT_OK) {  // cancel taking photo from camera
            mFilePathCallback.onReceiveValue(null);

            if (photoUri != null) {
                getContext().getContentResolver().delete(photoUri, null, null);
            }

            mFilePathCallback = null;
            return;
        }

        if (data != null) {
            resultUri = data.getData();

            // Single pick: the camera entry was not used, so it is deleted before the picked URI
            // is delivered.
            if (resultUri != null) {
                if (photoUri != null) {
                    getContext().getContentResolver().delete(photoUri, null, null);
                }
                mFilePathCallback.onReceiveValue(new Uri[]{resultUri});

            } else if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                Uri[] uris = new Uri[clipData.getItemCount()];
                for (int n = 0; n < uris.length; n++) {
                    uris[n] = clipData.getItemAt(n).getUri();
                }
                if (photoUri != null) {
                    getContext().getContentResolver().delete(photoUri, null, null);
                }
                mFilePathCallback.onReceiveValue(uris);
            } else {
                // Neither a data URI nor ClipData is taken to mean a camera result, which
                // receivePhotoFileForCamera resolves.
                receivePhotoFileForCamera(data);
            }

        } else { // taking photo from camera
            receivePhotoFileForCamera(data);

        }
        // Cleared after every delivered result so a later chooser never answers a stale callback.
        mFilePathCallback = null;
    }


}

/*
 * Shows a product's multiple-choice page in a WebView, built from the JAN code argument. It adds
 * sharing, opening the current page in an external browser, and file uploads from the camera or
 * gallery. onCreateView wires the activity's back and close buttons. setWebView then configures
 * the view and either loads the URL or, on the first open of a day, sends it through an auto-login
 * redirect. Uploads work as in the cart fragment: static setters supply the chooser params and
 * callback, checkCameraPermissions chains the permissions into openCameraGalleryChooser, and
 * onActivityResult answers the callback.
 */
package net.velnebex.passport.android.fragment.web;

import androidx.lifecycle.viewmodel.CreationExtras;


import app.support.CommonUtils;
import app.support2.BuildEnvironment;
import app.support2.LocaleConstants;
import app.dispatch.DispatchCallback;
import app.dispatch.LoginUrlRequest;
import app.dialog.SelectListListener;
import webview.PageTypeResolver;
import gcm.GcmRegistrar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.velnebex.passport.android.AppWebViewClient;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.WebChromeDelegate;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class MultipleChoiceProductWebFragment extends MujiBaseFragment
        implements ActionBarListener, SelectListListener {

    /**
     * Argument keys; getUrl, getProductName and getShareUrl read the JAN code, product name and
     * share URL values.
     */
    public final static String KEY_ALL_CATEGORY_STRING = "all_category_string";
    public final static String KEY_JAN_CODE = "jan_code";
    public final static String KEY_PRODUCT_NAME = "product_name";
    public final static String KEY_SHARE_URL = "share_url";

    // dialog
    private static final int REQUEST_CODE_SHARE = 1;

    private WebView mWebView;

    /**
     * Starts true and can only be switched off, through disableNativeFlg; isNativeFlg exposes it
     * to other classes.
     */
    private boolean nativeFlg = true;
    /**
     * Set by setFileChooserParams and read directly by openCameraGalleryChooser, so it must be set
     * before the picker opens.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;
    /**
     * Pending answer to the page's file input. The upload flow answers it once with URIs or null
     * and then clears it; while it is null, result handling stops early.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * MediaStore placeholder for a camera shot. It is deleted if the user cancels or picks other
     * files.
     */
    private Uri photoUri;

    /**
     * True whenever BuildEnvironment.PRODUCTION reports a flavor other than "production".
     */
    public boolean hasBasicAuth() {
        return !"production".equals(BuildEnvironment.PRODUCTION.getFlavor());

    }

    @Override
    public void onMainTabChanged() {

    }

    // ----------------------------------------------------------------
    // LifeCycle
    // ----------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header buttons belong to the activity and are wired before this fragment's layout is
        // inflated. Mode 0 steps back through the web view and mode 1 closes.
        getActivity().findViewById(R.id.action_back).setOnClickListener(new MultipleChoiceClickListener(this, 0));
        getActivity().findViewById(R.id.action_back).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.action_close).setOnClickListener(new MultipleChoiceClickListener(this, 1));
        getActivity().findViewById(R.id.action_close).setVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_web_general,
                container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the layout inflated in onCreateView; setWebView tolerates null.
        setWebView(getView());
    }

    private void setWebView(View view) {
        if (view == null)
            return;

        /**
         * Setting Web View
         */
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        final LoginUrlRequest loginUrlRequest = new LoginUrlRequest(getContext());
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd", LocaleConstants.japanLocale);
        final String nowDateTxt = simpleDateFormat.format(new Date());
        // The yyyy/MM/dd string for today, in the Japan locale, is compared with the stored
        // last_date_auto_login value. The first open of a day sends the URL through
        // sendRedirectUrl with a DispatchCallback that holds the request and the date. Otherwise
        // the URL loads directly, without the extra headers the cart page sends.
        if (!nowDateTxt.equals(GcmRegistrar.getString(getContext(), "last_date_auto_login"))) {
            loginUrlRequest.sendRedirectUrl(getUrl(), new DispatchCallback(this, loginUrlRequest, nowDateTxt, 10));
        } else {
            mWebView.loadUrl(getUrl());
        }

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        final Context context = getContext();
        String versionName;
        try {
            // The app's versionName goes into the user agent. If the lookup fails, the exception
            // is logged and an empty version is used so setup continues.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
            versionName = "";
        }
        PageTypeResolver.setUserAgent(mWebView, versionName);

        // The waiting overlay stays up until setLoadingOf is called with false.
        setLoading(view, true);

        mWebView.setWebViewClient(new AppWebViewClient(2, this));
        mWebView.setWebChromeClient(new WebChromeDelegate(4, this));
    }

    private void setLoading(View view, boolean isLoading) {
        if (view == null)
            return;
        view.findViewById(R.id.waiting_layout).setVisibility(
                isLoading ? View.VISIBLE : View.GONE);

    }

    private String getUrl() {
        // url_multiple_choice is a format string filled with the JAN code argument, and the result
        // is joined to url_top.
        final String link = getString(R.string.url_multiple_choice, getArguments().getString(KEY_JAN_CODE));
        return CommonUtils.joinUrlPath(getString(R.string.url_top), link, true);

    }

    private String getProductName() {
        return getArguments().getString(KEY_PRODUCT_NAME);
    }

    private String getShareUrl() {
        final String shareUrl = getArguments().getString(KEY_SHARE_URL);
        // Falls back to the page URL when the share URL argument is missing or empty.
        return TextUtils.isEmpty(shareUrl) ? getUrl() : shareUrl;
    }

    // ---------------------------------------------------------
    // ActionBar
    // ---------------------------------------------------------

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
        // The share icon gets the product name argument and the share URL, which may be the page
        // URL.
        setShareIcon(getProductName(), getShareUrl());
    }

    @Override
    public boolean onBackPressed() {
        // Every back press is consumed. The web view steps back when goBack returns something;
        // otherwise the activity finishes.
        if (TextUtils.isEmpty(PageTypeResolver.goBack(
                mWebView))) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // ---------------------------------------------------------
    // 外部ブラウザ起動
    // ---------------------------------------------------------

    @Override
    public void onSelectList(int requestCode, int which, String bundleKey) {
        // Only the share list's first choice, index 0, opens the browser; other choices do nothing
        // here.
        if (requestCode == REQUEST_CODE_SHARE) {
            if (which == 0) {
                openBrowser();
            }
        }
    }

    private void openBrowser() {
        // Opens the URL the web view is showing now, which can differ from getUrl after in-page
        // navigation.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(mWebView.getUrl()));
        startActivity(intent);

    }

    //---------------------------------------------------------
    // ファイルアップロード関連
    //---------------------------------------------------------

    public void checkCameraPermissions() {
        // Starts the permission chain: camera (1002), then storage (1003), then the chooser. Steps
        // already granted run on directly; requested ones continue in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1002);
        } else {
            checkStoragePermission();
        }
    }

    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
        } else {
            openCameraGalleryChooser();
        }
    }

    public void openCameraGalleryChooser() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared first, so a URI from an earlier pick cannot be reused or deleted by this round.
        photoUri = null;
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create a file URI in which the image will go.
            String filename = System.currentTimeMillis() + ".jpg";
            // The placeholder row, titled with a millisecond timestamp, is created before the
            // camera runs and passed as EXTRA_OUTPUT. It is skipped when no camera app resolves.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            photoUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("*/*");

        // The picker is limited to the MIME types the page asked for, if it asked for any.
        String[] acceptTypes = mFileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
            contentIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
        // Multi-select is offered only when the page's input requested MODE_OPEN_MULTIPLE.
        contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mFileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);

        // The gallery picker is the main target and the camera intent an extra choice; the result
        // returns under request code 1.
        Intent chooserIntent = Intent.createChooser(contentIntent, null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 here is the chooser from openCameraGalleryChooser. The share dialog's
        // REQUEST_CODE_SHARE, also 1, arrives through onSelectList instead, so the two do not
        // meet.
        if (requestCode == 1) {
            cleanUpOnBackFromFileChooser(resultCode, data);
        }
    }

    public void cleanUpOnBackFromFileChooser(int resultCode, Intent intent) {
        // With no pending callback there is nothing to answer, and even the placeholder row is
        // left in place.
        if (mFilePathCallback == null) return;
        // A non-OK result, such as a cancel, answers null so the page's input is released.
        if (resultCode != Activity.RESULT_OK) {
            mFilePathCallback.onReceiveValue(null);
            // 保存の為に作った写真用のファイルを消す。
            if (photoUri != null) {
                getContext().getContentResolver().delete(photoUri, null, null);
            }
            mFilePathCallback = null;
            return;
        }

        // No result data: the photo was taken with the camera
        boolean isLollipopDevPreviewRelease = (resultCode == Activity.RESULT_OK) && (intent == null);

        // In case the user has selected a file in a different app
        if (!isLollipopDevPreviewRelease && resultCode == Activity.RESULT_OK) {
            // An OK result with an intent carries one pick in getData, or several in ClipData when
            // getData is null.
            Uri result = (intent == null) ? null : intent.getData();
            // Several files picked in another app come as clip data.
            if (result == null && intent != null && intent.getClipData() != null) {
                // Array size equals the clip item count; for example, two picked files give two
                // URIs in pick order.
                Uri[] results = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = intent.getClipData().getItemAt(i).getUri();
                }
                // The camera shot was not used, so its placeholder row is deleted.
                if (photoUri != null) {
                    getContext().getContentResolver().delete(photoUri, null, null);
                }
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
                return;
            }
            // In case the user used camera
            if (result == null) {
                // With no data and no clip data, the result is treated as a camera shot and
                // answered with the placeholder or null.
                receivePhotoFileForCamera(intent);
                mFilePathCallback = null;
                return;
            }
            if (photoUri != null) {
                getContext().getContentResolver().delete(photoUri, null, null);
            }
            mFilePathCallback.onReceiveValue(new Uri[]{result});
            mFilePathCallback = null;
            return;
        }

        // Only an OK result with a null intent gets here, which is the camera writing into
        // photoUri.
        if (resultCode == Activity.RESULT_OK) {
            receivePhotoFileForCamera(intent);
            mFilePathCallback = null;
            return;
        }
    }

    /**
     * Uses a URI from the intent if present, else the placeholder, and answers a one-element
     * array, or null if neither exists. Callers clear the callback afterwards.
     */
    private boolean receivePhotoFileForCamera(Intent intent) {
        if (intent != null && intent.getData() != null)
            photoUri = intent.getData();
        if (photoUri != null) {
            mFilePathCallback.onReceiveValue(new Uri[]{(photoUri)});
            return true;
        } else {
            mFilePathCallback.onReceiveValue(null);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A denial or cancelled request shows an error dialog and answers the pending callback
        // with null; a grant continues the chain.
        switch (requestCode) {
            case 1002: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                } else {
                    showErrorDialog(getString(R.string.error_no_camera_permission));
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                return;
            }
            case 1003: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraGalleryChooser();
                } else {
                    showErrorDialog(getString(R.string.error_no_external_storage_perission));
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                return;
            }
        }
    }

    /**
     * These static accessors let other classes set the upload state, clear nativeFlg, and reach
     * the web view, URL and loading overlay of a given fragment.
     */
    public static void setFileChooserParams(final MultipleChoiceProductWebFragment multipleChoiceProductWebFragment, final WebChromeClient.FileChooserParams mFileChooserParams) {
        multipleChoiceProductWebFragment.mFileChooserParams = mFileChooserParams;
    }

    public static void setFilePathCallback(final MultipleChoiceProductWebFragment multipleChoiceProductWebFragment, final ValueCallback filePathCallback) {
        multipleChoiceProductWebFragment.mFilePathCallback = filePathCallback;
    }

    public static void disableNativeFlg(final MultipleChoiceProductWebFragment multipleChoiceProductWebFragment) {
        multipleChoiceProductWebFragment.nativeFlg = false;
    }

    public static WebView getWebViewOf(final MultipleChoiceProductWebFragment multipleChoiceProductWebFragment) {
        return multipleChoiceProductWebFragment.mWebView;
    }

    public static boolean isNativeFlg(final MultipleChoiceProductWebFragment multipleChoiceProductWebFragment) {
        return multipleChoiceProductWebFragment.nativeFlg;
    }

    public static String getUrlOf(final MultipleChoiceProductWebFragment multipleChoiceProductWebFragment) {
        return multipleChoiceProductWebFragment.getUrl();
    }

    public static void setLoadingOf(final MultipleChoiceProductWebFragment multipleChoiceProductWebFragment, final View view, final boolean visible) {
        multipleChoiceProductWebFragment.setLoading(view, visible);
    }

    /**
     * Instance counterpart of getWebViewOf, returning the same field.
     */
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}

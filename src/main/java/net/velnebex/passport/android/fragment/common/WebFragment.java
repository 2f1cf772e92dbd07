package net.velnebex.passport.android.fragment.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import app.dialog.ConfirmDialogListener;
import app.dispatch.LoginUrlRequest;
import app.dispatch.ResponseHandler;
import app.support2.BuildEnvironment;
import app.support2.LocaleConstants;
import webview.PageTypeResolver;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.WebChromeDelegate;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.helper.ActionBarListener;

import org.json.JSONObject;

/**
 * Base of the screens that show one web page: subclasses give the URL (getURL) and their header.
 * The page goes through the auto-login redirect once a day, file inputs are answered with a camera
 * shot or a picked file, and links are routed by getWebViewClient (WebFragmentClient by default).
 */
public abstract class WebFragment extends MujiBaseFragment implements ConfirmDialogListener {

    private static final int REQUEST_CODE_FILE_CHOOSER = 1;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1002;
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 1003;
    private static final int REQUEST_CODE_APPLE_SIGN_IN_FAILED = 1005;

    public WebView webView;
    public View mProgress;
    /** A URL loaded once the current page has finished (WebFragmentClient.onPageFinished). */
    public String mLink;

    private WebChromeClient.FileChooserParams mFileChooserParams;
    private ValueCallback<Uri[]> mFilePathCallback;
    /** MediaStore row made for a camera shot; deleted when the user cancels or picks a file. */
    private Uri photoUri;

    /** The URL of the page to show. */
    public abstract String getURL();

    public WebView getWebView() {
        return webView;
    }

    /** The client that routes the page's links; subclasses may give their own. */
    public WebViewClient getWebViewClient() {
        return new WebFragmentClient(this);
    }

    /** True for every flavor except "production". */
    public boolean hasBasicAuth() {
        return !"production".equals(BuildEnvironment.PRODUCTION.getFlavor());
    }

    /**
     * The header follows the visited page only on screens that also handle back through the
     * page history (ActionBarListener); every other web screen keeps its own header.
     */
    protected boolean hasFixedActionBar() {
        return !(this instanceof ActionBarListener);
    }

    public void setLoading(boolean isLoading) {
        if (mProgress != null) {
            mProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_general, container, false);
        mProgress = view.findViewById(R.id.waiting_layout);
        webView = (WebView) view.findViewById(R.id.web_view);
        setUpWebView(webView);
        webView.getSettings().setGeolocationEnabled(true);

        Context context = inflater.getContext();
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
            versionName = "";
        }
        PageTypeResolver.setUserAgent(webView, versionName);
        webView.setWebChromeClient(new WebChromeDelegate(1, this));
        webView.setWebViewClient(getWebViewClient());

        loadPage(context);
        return view;
    }

    /** The settings every web screen's WebView takes: scripts, DOM storage, page-wide zoom. */
    public static void setUpWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * On a day without a recorded auto-login, the page is opened through the login redirect;
     * otherwise it is loaded directly.
     */
    private void loadPage(Context context) {
        String url = getURL();
        if (url == null) {
            return;
        }
        String today = new SimpleDateFormat("yyyy/MM/dd", LocaleConstants.japanLocale).format(new Date());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!today.equals(preferences.getString("last_date_auto_login", ""))) {
            LoginUrlRequest loginUrlRequest = new LoginUrlRequest(context);
            loginUrlRequest.sendRedirectUrl(url, new AutoLoginHandler(this, today));
        } else {
            webView.loadUrl(url);
        }
    }

    /** Answer of the auto-login redirect: the login URL on success, else the page itself. */
    private static final class AutoLoginHandler implements ResponseHandler {
        private final WebFragment fragment;
        private final String today;

        AutoLoginHandler(WebFragment fragment, String today) {
            this.fragment = fragment;
            this.today = today;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (fragment.webView == null) {
                return;
            }
            String loginUrl = LoginUrlRequest.parseLoginUrl(response);
            if (loginUrl == null || loginUrl.isEmpty()) {
                fragment.webView.loadUrl(fragment.getURL());
                return;
            }
            fragment.webView.loadUrl(loginUrl);
            if (fragment.getContext() != null) {
                PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit()
                        .putString("last_date_auto_login", today).commit();
            }
        }

        @Override
        public void onFailed(String message) {
            if (fragment.webView != null) {
                fragment.webView.loadUrl(fragment.getURL());
            }
        }

        @Override
        public void onSuccessWithErrorCode(int resultCode) {
            onFailed(null);
        }
    }

    // ---------------------------------------------------------
    // File upload: camera (1002), then storage (1003), then the chooser
    // ---------------------------------------------------------

    public void checkCameraPermissions() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
        } else {
            checkStoragePermission();
        }
    }

    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_STORAGE);
        } else {
            openCameraGalleryChooser();
        }
    }

    /**
     * The chooser: a file of the page's accepted types, with a camera shot (into a new MediaStore
     * row, where a camera app resolves) offered beside it.
     */
    public void openCameraGalleryChooser() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = null;
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            photoUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        if (mFileChooserParams != null) {
            // The picker is limited to the MIME types the page asked for, if it asked for any.
            String[] acceptTypes = mFileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
                contentIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            }
            contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mFileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        }
        startActivityForResult(Intent.createChooser(contentIntent, null)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent}), REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            cleanUpOnBackFromFileChooser(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Answers the page's pending file request: null when cancelled, the picked file, or the camera
     * shot. The unused photo row is deleted.
     */
    public void cleanUpOnBackFromFileChooser(int resultCode, Intent intent) {
        if (mFilePathCallback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mFilePathCallback.onReceiveValue(null);
            deletePhotoRow();
            mFilePathCallback = null;
            return;
        }
        Uri result = (intent == null) ? null : intent.getData();
        if (result != null) {
            deletePhotoRow();
            mFilePathCallback.onReceiveValue(new Uri[]{result});
        } else if (intent != null && intent.getClipData() != null) {
            // Several files picked in another app come as clip data.
            Uri[] results = new Uri[intent.getClipData().getItemCount()];
            for (int i = 0; i < results.length; i++) {
                results[i] = intent.getClipData().getItemAt(i).getUri();
            }
            deletePhotoRow();
            mFilePathCallback.onReceiveValue(results);
        } else if (photoUri != null) {
            mFilePathCallback.onReceiveValue(new Uri[]{photoUri});
        } else {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = null;
    }

    private void deletePhotoRow() {
        if (photoUri != null && getContext() != null) {
            getContext().getContentResolver().delete(photoUri, null, null);
            photoUri = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                } else {
                    showErrorDialog(getString(R.string.error_no_camera_permission));
                    answerNoFile();
                }
                return;
            case REQUEST_CODE_PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraGalleryChooser();
                } else {
                    showErrorDialog(getString(R.string.error_no_external_storage_perission));
                    answerNoFile();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void answerNoFile() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    // ---------------------------------------------------------
    // Accessors for WebChromeDelegate and WebFragmentClient
    // ---------------------------------------------------------

    public static void setFilePathCallback(WebFragment fragment, ValueCallback filePathCallback) {
        fragment.mFilePathCallback = filePathCallback;
    }

    public static void setFileChooserParams(WebFragment fragment, WebChromeClient.FileChooserParams fileChooserParams) {
        fragment.mFileChooserParams = fileChooserParams;
    }

    /** Sign in with Apple failed: an alert, whose OK closes the screen (onPositiveClick). */
    public static void onAppleSignInFailed(WebFragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment, REQUEST_CODE_APPLE_SIGN_IN_FAILED,
                fragment.getString(R.string.error_warn_unavailable), fragment.getString(R.string.pc_site_msg));
        dialog.setCancelable(false);
        dialog.show(fragment.getFragmentManager());
    }

    @Override
    public void onPositiveClick(int requestCode, int which) {
        if (requestCode == REQUEST_CODE_APPLE_SIGN_IN_FAILED && getActivity() != null) {
            getActivity().finish();
        }
    }

    public static boolean hasFixedActionBar(WebFragment fragment) {
        return fragment.hasFixedActionBar();
    }

    public static void updateFixedActionBar(WebFragment fragment) {
        fragment.updateActionBar();
    }
}

/*
 * Hosts the shopping cart page in a WebView and passes the page's file inputs to a camera or
 * gallery picker. setWebView configures the view, loads the cart URL with headers from the
 * arguments (or first sends a daily auto-login redirect request), and wires the activity's back
 * and close buttons. For uploads, the static setters must supply the chooser params and callback
 * first. checkCameraPermissions then chains camera permission, storage permission and
 * openCameraGalleryChooser. onActivityResult answers mFilePathCallback and deletes a placeholder
 * photo entry when it goes unused.
 */
package net.velnebex.passport.android.fragment.web;

import androidx.lifecycle.viewmodel.CreationExtras;


import app.support.CommonUtils;
import app.support2.BuildEnvironment;
import app.support2.LocaleConstants;
import app.dispatch.LoginUrlRequest;
import callback.GiftImageCallback;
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
import java.util.HashMap;
import java.util.Map;

import net.velnebex.passport.android.AppWebViewClient;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.WebChromeDelegate;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class CartWebFragment extends MujiBaseFragment implements
        ActionBarListener {

    /**
     * Argument key for a serialized HashMap of extra HTTP headers sent with the cart URL.
     */
    private static final String KEY_HEADER_MAP = "header_map";
    private WebView mWebView;

    /**
     * Set through setFileChooserParams. openCameraGalleryChooser reads it directly, so it must be
     * set before the picker is opened.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;
    /**
     * Pending answer to the page's file input. Each handled exit of the upload flow passes URIs or
     * null to it and then clears it. While it is null, cleanUpOnBackFromFileChooser returns at
     * once.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * MediaStore row created to receive a camera shot. It is deleted when the user cancels or
     * picks files from another app instead.
     */
    private Uri photoUri;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_general, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view that onCreateView just inflated; setWebView also returns
        // quietly if it is null.
        setWebView(getView());
    }

    private void setWebView(View view) {
        if (view == null)
            return;
        // The headers go either to the redirect callback or directly to loadUrl, depending on the
        // daily check below.
        final Map<String, String> headers = (HashMap<String, String>) getArguments()
                .getSerializable(KEY_HEADER_MAP);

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
        // Today's date, formatted as yyyy/MM/dd in the Japan locale, is compared with the stored
        // last_date_auto_login string. On the first open of a day the two differ, so the cart URL
        // goes through sendRedirectUrl with a GiftImageCallback that holds the request, the date
        // and the headers. Later opens on the same day load the URL directly.
        if (!nowDateTxt.equals(GcmRegistrar.getString(getContext(), "last_date_auto_login"))) {
            loginUrlRequest.sendRedirectUrl(getUrl(), new GiftImageCallback(this, loginUrlRequest, nowDateTxt, headers));
        } else {
            mWebView.loadUrl(getUrl(), headers);
        }

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.setWebChromeClient(new WebChromeDelegate(3, this));

        final Context context = getContext();
        String versionName;
        try {
            // The app's versionName is added to the user agent. If the package lookup fails, the
            // exception is logged and setup continues with an empty version name.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
            versionName = "";
        }
        PageTypeResolver.setUserAgent(mWebView, versionName);

        // The waiting overlay stays visible until something calls setLoadingOf with false;
        // setWebView never hides it itself.
        setLoading(view, true);

        mWebView.setWebViewClient(new AppWebViewClient(1, this));

        // The back and close buttons are in the host activity's layout, so they are found through
        // getActivity(). Mode 0 gives step-back behavior and mode 1 closes.
        getActivity().findViewById(R.id.action_back).setOnClickListener(new CartWebClickListener(this, 0));
        getActivity().findViewById(R.id.action_back).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.action_close).setOnClickListener(new CartWebClickListener(this, 1));
        getActivity().findViewById(R.id.action_close).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no view is available.
     */
    private void setLoading(View view, boolean isLoading) {
        if (view == null)
            return;
        view.findViewById(R.id.waiting_layout).setVisibility(
                isLoading ? View.VISIBLE : View.GONE);
    }

    private String getUrl() {
        final String url = getContext().getString(R.string.url_top);
        final String link = getContext().getString(R.string.url_shopping_cart);
        // Joins url_top and url_shopping_cart. Both loading paths and getUrlOf use this one
        // address.
        return CommonUtils.joinUrlPath(url, link, true);
    }

    // ---------------------------------------------------------
    // ActionBar
    // ---------------------------------------------------------

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
    }

    @Override
    public boolean onBackPressed() {
        // Every back press is consumed. The web view steps back when goBack yields a non-empty
        // value; otherwise the activity finishes.
        if (TextUtils.isEmpty(PageTypeResolver.goBack(mWebView))) {
            getActivity().finish();
        }
        return true;
    }

    //---------------------------------------------------------
    // ファイルアップロード関連
    //---------------------------------------------------------

    public void checkCameraPermissions() {
        // First step of the chain: camera permission (request 1002), then storage (1003), then the
        // chooser. Each step that is already granted calls the next one directly; a requested step
        // continues in onRequestPermissionsResult.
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
        // Reset first, so a URI left over from an earlier pick is never reused or deleted by this
        // round's result handling.
        photoUri = null;
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create a file URI in which the image will go.
            String filename = System.currentTimeMillis() + ".jpg";
            // The MediaStore row is inserted before the camera runs, titled with a millisecond
            // timestamp. Its URI goes in EXTRA_OUTPUT so the camera writes the photo there. No row
            // is created when no camera app resolves.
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
        // Multi-select is allowed only when the page's input asked for MODE_OPEN_MULTIPLE.
        contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mFileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);

        // The gallery picker is the chooser's main target and the camera intent is an extra
        // option. When no camera app resolved, the camera intent is still added, but without an
        // output URI. Request code 1 ties the result to onActivityResult.
        Intent chooserIntent = Intent.createChooser(contentIntent, null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 from openCameraGalleryChooser is handled; other results are ignored.
        if (requestCode == 1) {
            cleanUpOnBackFromFileChooser(resultCode, data);
        }
    }

    public void cleanUpOnBackFromFileChooser(int resultCode, Intent intent) {
        // No pending callback means no upload is in progress, so even the placeholder row is left
        // in place.
        if (mFilePathCallback == null) return;
        // Any non-OK result, such as a cancel, answers the page with null so its file input is
        // released.
        if (resultCode != Activity.RESULT_OK) {
            mFilePathCallback.onReceiveValue(null);
            // 保存の為に作った写真用のファイルを消す。
            if (photoUri != null)
                getContext().getContentResolver().delete(photoUri, null, null);
            mFilePathCallback = null;
            return;
        }

        // No result data: the photo was taken with the camera
        boolean isLollipopDevPreviewRelease = (resultCode == Activity.RESULT_OK) && (intent == null);

        // In case the user has selected a file in a different app
        if (!isLollipopDevPreviewRelease && resultCode == Activity.RESULT_OK) {
            // An OK result with a non-null intent delivers a single pick as getData and several
            // picks as ClipData.
            Uri result = (intent == null) ? null : intent.getData();
            // Several files picked in another app come as clip data.
            if (result == null && intent != null && intent.getClipData() != null) {
                // Copies the URIs in ClipData order; for example, three selected images give a
                // three-element array.
                Uri[] results = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = intent.getClipData().getItemAt(i).getUri();
                }
                // Files from another app replace the camera shot, so the unused placeholder row is
                // deleted before answering.
                if (photoUri != null)
                    getContext().getContentResolver().delete(photoUri, null, null);
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
                return;
            }
            // In case the user used camera
            if (result == null) {
                // With neither data nor clip data, the result is treated as a camera shot and
                // answered with the placeholder URI, or null if there is none.
                receivePhotoFileForCamera(intent);
                mFilePathCallback = null;
                return;
            }
            if (photoUri != null)
                getContext().getContentResolver().delete(photoUri, null, null);
            mFilePathCallback.onReceiveValue(new Uri[]{result});
            mFilePathCallback = null;
            return;
        }

        // Reached only when the result is OK and the intent is null, meaning the camera wrote into
        // photoUri.
        if (resultCode == Activity.RESULT_OK) {
            receivePhotoFileForCamera(intent);
            mFilePathCallback = null;
            return;
        }
    }

    /**
     * Prefers a URI returned in the intent over the placeholder and passes it as a one-element
     * array, or passes null when neither exists. The callers clear mFilePathCallback afterwards.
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
        // A denied or cancelled request shows an error dialog and answers the pending callback
        // with null. A grant moves on to the next step of the chain.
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
     * These static accessors let other classes set the upload state and reach a given fragment's
     * web view, URL and loading overlay.
     */
    public static void setFileChooserParams(final CartWebFragment cartWebFragment, final WebChromeClient.FileChooserParams mFileChooserParams) {
        cartWebFragment.mFileChooserParams = mFileChooserParams;
    }

    public static void setFilePathCallback(final CartWebFragment cartWebFragment, final ValueCallback filePathCallback) {
        cartWebFragment.mFilePathCallback = filePathCallback;
    }

    public static WebView getWebView(final CartWebFragment instance) {
        return instance.mWebView;
    }

    public static String getUrlOf(final CartWebFragment instance) {
        return instance.getUrl();
    }

    public static void setLoadingOf(final CartWebFragment cartWebFragment, final View view, final boolean visible) {
        cartWebFragment.setLoading(view, visible);
    }
}

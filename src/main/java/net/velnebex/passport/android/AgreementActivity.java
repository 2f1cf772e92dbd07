/*
 * Shows the agreement page in a WebView above a checklist and an agree button, and answers the
 * page's file requests with the camera or a document picker. onCreate sizes and configures the
 * WebView, loads the agreement URL, builds the checklist adapter and starts MasterList loading
 * with firstCheckListener. A file request runs through filePathCallback and fileChooserParams:
 * permission results lead to openFileChooser, whose result returns in onActivityResult and is
 * delivered once before the callback is cleared. For a forced agreement, back cannot close the
 * screen and onStart may show a dialog.
 */
package net.velnebex.passport.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.dialog.ConfirmDialogListener;

import app.dispatch.AccountRepository;
import app.dispatch.MasterList;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import app.support.CommonUtils;

import app.support2.ImageProcessor;


import app.ui.list.ItemListAdapter;

import webview.PageTypeResolver;

import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.model.CheckItem;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class AgreementActivity extends LocalizedActivity implements ConfirmDialogListener {
    /**
     * Six AgreementCallback objects share this activity and differ only by index, 0 to 5; onCreate
     * wires firstCheckListener to the agreement loader and sixthCheckListener to the checklist
     * adapter.
     */
    public final AgreementCallback firstCheckListener = new AgreementCallback(this, 0);
    public final AgreementCallback secondCheckListener = new AgreementCallback(this, 1);
    public final AgreementCallback thirdCheckListener = new AgreementCallback(this,2);
    public final AgreementCallback fourthCheckListener = new AgreementCallback(this, 3);
    public final AgreementCallback fifthCheckListener = new AgreementCallback(this, 4);
    public final AgreementCallback sixthCheckListener = new AgreementCallback(this, 5);

    public ConstraintLayout contentLayout;
    public ItemListAdapter checkListAdapter;
    public RecyclerView checkList;

    public MasterList agreementLoader;
    public MasterList loader;

    public MaterialButton agreeButton;

    public WebView webView;
    public String agreementUrl;

    public AccountRepository repository;

    /**
     * fileChooserParams must be set before openFileChooser reads it; filePathCallback is answered
     * at most once per request and then set to null, so null means nothing is pending.
     */
    public ValueCallback filePathCallback;
    public WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Points at the MediaStore entry made for a camera photo, is null when no camera app resolved,
     * and also keeps the last URI handed on by handleChooserResult.
     */
    public Uri cameraImageUri;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Enables the agree button and reshapes the content layout: its height is one dimension
     * resource minus another, e.g. 300 px minus 100 px gives 200 px, with equal left and right
     * padding from a third; the layout is looked up here, not in onCreate.
     */
    public static void enableAgreeButton(AgreementActivity activity) {
        activity.agreeButton.setEnabled(true);
        activity.contentLayout = (ConstraintLayout) activity.findViewById(2131296383);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.contentLayout.getLayoutParams();
        layoutParams.height = activity.getResources().getDimensionPixelSize(2131165268)
                - activity.getResources().getDimensionPixelSize(2131165443);
        activity.contentLayout.setPadding(activity.getResources().getDimensionPixelSize(2131165266), 0,
                activity.getResources().getDimensionPixelSize(2131165266), 0);
        activity.contentLayout.setLayoutParams(layoutParams);
        activity.agreeButton.setGravity(Gravity.CENTER);
    }

    /**
     * Builds a chooser for document picking with the camera as an extra entry; request code 1 ties
     * its result to onActivityResult.
     */
    public final void openFileChooser() {
        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared first so a URI from an earlier request is never taken for this one's photo; it
        // stays null when no camera app resolves.
        this.cameraImageUri = null;

        if (captureImageIntent.resolveActivity(ImageProcessor.instance.context.getPackageManager()) != null) {
            // The title is the current time in milliseconds plus .jpg, e.g. a reading of 12345
            // gives 12345.jpg.
            String timestamp = String.valueOf(System.currentTimeMillis()) + ".jpg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, timestamp);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            // An empty image entry is inserted up front and its URI passed as EXTRA_OUTPUT, so the
            // camera writes the photo to that URI.
            this.cameraImageUri = ImageProcessor.instance.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraImageUri);
        }

        Intent fileContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileContentIntent.setType("*/*");
        // The picker is limited to the MIME types the web page asked for, if it asked for any.
        String[] acceptTypes = this.fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
            fileContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
        // Multiple selection is allowed only when the page asked for MODE_OPEN_MULTIPLE.
        fileContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, this.fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);

        Intent chooserIntent = Intent.createChooser(fileContentIntent, null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { captureImageIntent });

        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Delivers one URI: the intent's data URI if present, otherwise cameraImageUri, where a camera
     * photo was written; the choice is stored back into cameraImageUri, and null is delivered when
     * neither exists. Callers check filePathCallback for null first.
     */
    public final void handleChooserResult(Intent intent) {
        Uri result;
        if (intent != null && intent.getData() != null) {
            result = intent.getData();
        } else {
            result = this.cameraImageUri;
        }

        this.cameraImageUri = result;

        if (result == null) {
            this.filePathCallback.onReceiveValue(null);
        } else {
            this.filePathCallback.onReceiveValue(new Uri[] { result });
        }
    }

    public final void setLoadingVisible(boolean show) {
        View loadingIndicator = findViewById(2131296813);
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1, used by openFileChooser, is handled, and only while a
        // filePathCallback is waiting.
        if (requestCode != 1) {
            return;
        }

        if (this.filePathCallback == null) {
            return;
        }

        // On cancel or failure the page gets null and the pre-inserted camera entry is deleted,
        // since no photo was kept in it.
        if (resultCode != Activity.RESULT_OK) {
            this.filePathCallback.onReceiveValue(null);
            if (this.cameraImageUri != null) {
                ImageProcessor.instance.context.getContentResolver().delete(this.cameraImageUri, null, null);
            }

            this.filePathCallback = null;
            return;
        }

        // A null intent with RESULT_OK falls back to cameraImageUri through handleChooserResult.
        if (intent == null) {
            handleChooserResult(intent);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                // A picked file wins over the camera, so the unused camera entry is removed before
                // the URI is passed on.
                if (this.cameraImageUri != null) {
                    ImageProcessor.instance.context.getContentResolver().delete(this.cameraImageUri, null, null);
                }
                Uri[] imageUris = new Uri[] { uri };
                this.filePathCallback.onReceiveValue(imageUris);
            } else if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                if (this.cameraImageUri != null) {
                    ImageProcessor.instance.context.getContentResolver().delete(this.cameraImageUri, null, null);
                }
                // Multiple selections arrive as ClipData; each item's URI fills the array in
                // order, e.g. three picked files give an array of length 3.
                Uri[] imageUris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < imageUris.length; i++) {
                    imageUris[i] = clipData.getItemAt(i).getUri();
                }
                this.filePathCallback.onReceiveValue(imageUris);
            } else {
                // With neither data nor ClipData, handleChooserResult delivers cameraImageUri, the
                // camera case.
                handleChooserResult(intent);
            }
        }

        // Clearing the callback ends the request, so a later result with code 1 returns early at
        // the null check.
        this.filePathCallback = null;
    }

    @Override
    public final void onBackPressed() {
        // TextUtils.isEmpty treats null as empty, so a null URL also falls through to the close
        // check.
        String url = PageTypeResolver.goBack(this.webView);

        // While the WebView can go back a page, back only does that.
        if (!TextUtils.isEmpty(url)) {
            return;
        }

        // 強制的な同意画面の場合、とりあえず画面を閉じることを許可しない
        if (!isForcedAgreement()) {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492894);
        Display display = getWindowManager().getDefaultDisplay();

        this.webView = findViewById(2131297413);

        Point bounds = new Point();
        display.getSize(bounds);

        ViewGroup.MarginLayoutParams webViewLp = (ViewGroup.MarginLayoutParams)this.webView.getLayoutParams();

        // The height is the display height minus two dimension resources, e.g. 2000 px minus 300
        // and 100 gives 1600 px; enableAgreeButton uses the same two resources.
        webViewLp.height = bounds.y - getResources().getDimensionPixelSize(2131165268) - getResources().getDimensionPixelSize(2131165443);

        this.webView.setLayoutParams(webViewLp);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setNestedScrollingEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setDomStorageEnabled(true);

        Context context = ImageProcessor.instance.context;
        Pattern pattern = PageTypeResolver.pattern;
        String versionName;
        try {
            // If the package lookup fails, the exception is logged and an empty version name still
            // goes to applyUserAgent.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 1).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
            versionName = "";
        }

        PageTypeResolver.applyUserAgent(this.webView, versionName);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebChromeDelegate(0, this));
        this.webView.setWebViewClient(new AppWebViewClient(0, this));

        this.agreementUrl = CommonUtils.joinUrlPath(getString(R.string.url_base), getString(R.string.url_webagreement), false);

        this.webView.loadUrl(this.agreementUrl);

        ScrollView scrollView = (ScrollView) findViewById(2131296384);

        context = ImageProcessor.instance.context;

        List<CheckItem> checkItems = new ArrayList<CheckItem>();
        WebView webView = this.webView;

        ItemListAdapter adapter = new ItemListAdapter(0);
        adapter.context = context;
        // Each item is copied field by field into a new CheckItem, and the copies go into
        // ItemListAdapter.checkItems, a static field shared by every adapter instance.
        ArrayList<CheckItem> copyItems = new ArrayList<CheckItem>();
        if (checkItems.size() != 0) {
            for (CheckItem item : checkItems) {
                CheckItem copy = new CheckItem();
                copy.setText(item.getText());
                copy.setLinkText(item.getLinkText());
                copy.setIFrameId(item.getIFrameId());
                copy.setSectionId(item.getSectionId());
                copy.setChecked(item.isChecked());
                copyItems.add(copy);
            }
        }
        ItemListAdapter.checkItems = copyItems;
        // The adapter gets the WebView, the scroll view and sixthCheckListener as its router;
        // checkListAdapter keeps the adapter.
        adapter.data = webView;

        adapter.scrollView = scrollView;
        adapter.router = sixthCheckListener;
        this.checkListAdapter = adapter;

        this.checkList = findViewById(2131296526);

        this.agreeButton = findViewById(2131296469);
        this.agreeButton.setOnClickListener(new AuthenticationSettingAppealClickListener(21, this));

        Context loaderContext = this.getApplicationContext();
        this.agreementLoader = new MasterList(loaderContext);
        // The callback is set before load so the loader's result can reach firstCheckListener; the
        // loading indicator is shown right after.
        this.agreementLoader.callback = firstCheckListener;
        this.agreementLoader.load();
        setLoadingVisible(true);
    }

    @Override
    public final void onPositiveClick(int source, int resultCode) {
        // Dialogs raised in this class use id 200, so their positive button does nothing here; any
        // other source sends the user to IntroductionActivity and closes this screen.
        if (source != 200) {
            startActivity(new Intent(this, IntroductionActivity.class));
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for 1002 leads to a second request, 1003, while write storage access is still
        // missing, and the chooser opens only after that; an empty grantResults counts as denied.
        if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(ImageProcessor.instance.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 1003);
                    return;
                }

                openFileChooser();
            } else {
                // On denial a message dialog with id 200 is shown, and the pending request is
                // answered with null and cleared.
                AlertDialogFragment.newInstance(null, 200, getString(2131821136)).show(getSupportFragmentManager());
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        } else if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooser();
            } else {
                AlertDialogFragment.newInstance(null, 200, getString(2131821138)).show(getSupportFragmentManager());
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The dialog needs both isForcedAgreement and the intent's request for it; its message is
        // formatted with the list size, e.g. 3 items fill in 3, and nothing appears when the
        // lookup on generalList returns null.
        if (isForcedAgreement() && getIntent().getBooleanExtra("needsShowForcedAgreementDialog", false)) {
            GeneralList generalList = (GeneralList) getIntent().getParcelableExtra("generalList");
            GeneralItem item = generalList.getMujiPassportItem();

            if (item != null) {
                AlertDialogFragment.newInstance(null, 200, getString(2131821196, new Object[]{Integer.valueOf(generalList.getList().size())}), item.getOption3()).show(getSupportFragmentManager());
            }
        }
    }

    /**
     * Both the flag and the generalList extra are required, which is what lets onStart read that
     * extra.
     */
    public final boolean isForcedAgreement() { return getIntent().getBooleanExtra("forcedAgreement", false) && getIntent().hasExtra("generalList"); }
}

/*
 * WebChromeClient shared by several web screens, with type choosing the owner: 0 an
 * AgreementActivity, 1 a WebFragment, 2 a LoginFragment, 3 a CartWebFragment, any other value a
 * MultipleChoiceProductWebFragment. Geolocation prompts get the same answer for every type. File
 * chooser requests are stored on the owner and then go through a camera permission check.
 */
package net.velnebex.passport.android;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.support2.ImageProcessor;

import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.fragment.other.LoginFragment;
import net.velnebex.passport.android.fragment.web.CartWebFragment;
import net.velnebex.passport.android.fragment.web.MultipleChoiceProductWebFragment;

public final class WebChromeDelegate extends WebChromeClient {
    public final int type;
    /**
     * Cast to the class that matches type, so a mismatched pair throws ClassCastException on the
     * first file chooser request.
     */
    public final Object owner;

    public WebChromeDelegate(int i, Object obj) {
        this.type = i;
        this.owner = obj;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        switch (this.type) {
            case 0:
                callback.invoke(origin, true, false);
                return;
            case 1:
                callback.invoke(origin, true, false);
                return;
            case 2:
                callback.invoke(origin, true, false);
                return;
            case 3:
                callback.invoke(origin, true, false);
                return;
            default:
                callback.invoke(origin, true, false);
                return;
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (this.type) {
            case 0:
                AgreementActivity activity = (AgreementActivity) this.owner;
                activity.filePathCallback = filePathCallback;
                activity.fileChooserParams = fileChooserParams;
                // Type 0 checks permissions against the ImageProcessor.instance context: camera
                // first, then storage, requesting only the first one missing, and it opens the
                // chooser only when both are granted. For example, camera granted but storage
                // missing requests with code 1003.
                if (ContextCompat.checkSelfPermission(ImageProcessor.instance.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1002);
                } else if (ContextCompat.checkSelfPermission(ImageProcessor.instance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
                } else {
                    activity.openFileChooser();
                }
                return true;
            case 1:
                // Types 1 to 3 and the default store the callback and params through static
                // setters on the owner's class, then leave the permission flow to the owner's
                // checkCameraPermissions.
                WebFragment fragment = (WebFragment) this.owner;
                WebFragment.setFilePathCallback(fragment, filePathCallback);
                WebFragment.setFileChooserParams(fragment, fileChooserParams);
                fragment.checkCameraPermissions();
                return true;
            case 2:
                LoginFragment fragment2 = (LoginFragment) this.owner;
                LoginFragment.assignFilePathCallback(fragment2, filePathCallback);
                LoginFragment.assignFileChooserParams(fragment2, fileChooserParams);
                fragment2.checkCameraPermissions();
                return true;
            case 3:
                CartWebFragment fragment3 = (CartWebFragment) this.owner;
                CartWebFragment.setFilePathCallback(fragment3, filePathCallback);
                CartWebFragment.setFileChooserParams(fragment3, fileChooserParams);
                fragment3.checkCameraPermissions();
                return true;
            default:
                MultipleChoiceProductWebFragment fragment4 = (MultipleChoiceProductWebFragment) this.owner;
                MultipleChoiceProductWebFragment.setFilePathCallback(fragment4, filePathCallback);
                MultipleChoiceProductWebFragment.setFileChooserParams(fragment4, fileChooserParams);
                fragment4.checkCameraPermissions();
                return true;
        }
    }
}

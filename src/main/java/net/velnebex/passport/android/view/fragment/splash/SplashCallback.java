/*
 * Routes the results of the splash screen's network requests back into SplashFragment and picks
 * the next step from the kind given at construction. Kind 0 handles the app auth key request, kind
 * 1 the status check, kind 2 a successful master list, and any other value the session check. The
 * LoadCallback methods ignore kind and report the master list as checked. Along the way it writes
 * default shared preferences and sets the application's lifecycleRegistered flag. A 201 session
 * response with stored agreement first wipes local directories, web data and every default
 * preference.
 */
package net.velnebex.passport.android.view.fragment.splash;

import listener.ImageLoadListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.dispatch.AccountRepository;
import app.dispatch.LoadCallback;
import app.dispatch.MasterList;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.image.StorageDirectory;
import loader.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Objects;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.model.salt.AppAuthInfo;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class answers both ResponseHandler and LoadCallback, so one instance can be handed to a
 * request or to a server list load. Its two fields are fixed at construction.
 */
public final class SplashCallback implements ResponseHandler, LoadCallback {
    public final SplashFragment fragment;
    public final int kind;

    public SplashCallback(SplashFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        AppUtils.logCaller();
        SplashFragment.onMasterListChecked(this.fragment);
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        AppUtils.logCaller();
        SplashFragment.onMasterListChecked(this.fragment);
    }

    @Override
    public void onFailed(String msg) {
        // Kind 2 has no case here, so a failed master list request falls to the default branch and
        // calls onSessionChecked, the same as a failed session check.
        switch (this.kind) {
            case 0:
                AppUtils.logCaller();
                SplashFragment.onAppAuthKeyFailed(this.fragment);
                return;
            case 1:
                AppUtils.logCaller();
                SplashFragment.onStatusChecked(this.fragment);
                return;
            default:
                AppUtils.logCaller();
                SplashFragment.onSessionChecked(this.fragment);
                return;
        }
    }

    @Override
    public void onSuccessWithErrorCode(int statusCode) {
        SharedPreferences.Editor spEditor;
        // For kinds 1 and default, a 201 code acts only when "isAgree" is true (default false).
        // Kind 0 reports the auth key as failed for any code.
        switch (this.kind) {
            case 0:
                AppUtils.logCaller();
                SplashFragment.onAppAuthKeyFailed(this.fragment);
                return;
            case 1:
                AppUtils.logCaller();
                SplashFragment fragment = this.fragment;
                boolean isAgreeTermsOfService = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getBoolean("isAgree", false);
                // Example: 201 with isAgree true shows the alert and returns without calling
                // onStatusChecked. 201 with isAgree false, or any other code such as 500, goes
                // straight to onStatusChecked.
                if (statusCode == 201 && isAgreeTermsOfService) {
                    AlertDialogFragment adf = AlertDialogFragment.newInstance(fragment, 201, fragment.getString(R.string.error_503_msg));
                    // Turning off cancel means a back press or a tap outside cannot dismiss the
                    // alert.
                    adf.setCancelable(false);
                    adf.show(fragment.getFragmentManager());
                    return;
                }
                SplashFragment.onStatusChecked(fragment);
                return;
            default:
                AppUtils.logCaller();
                SplashFragment fragment2 = this.fragment;
                boolean isAgreeTermsOfService2 = PreferenceManager.getDefaultSharedPreferences(fragment2.getContext()).getBoolean("isAgree", false);
                // This uses the same agreement gate as kind 1. onSessionChecked runs afterwards in
                // every case: after a full reset, after a caught exception, or when the gate is
                // not met.
                if (statusCode == 201 && isAgreeTermsOfService2) {
                    AppUtils.logCaller();
                    try {
                        // BARCODE, CART and DEFAULT_USER_ICON live in the files directory, the rest in the cache directory
                        Context context = fragment2.getContext();
                        // BARCODE makes the test below false, so the else branch builds the path
                        // under getFilesDir().
                        StorageDirectory storageDirectoryBarcode = StorageDirectory.BARCODE;
                        File cache;
                        if (!storageDirectoryBarcode.equals(StorageDirectory.BARCODE) && !storageDirectoryBarcode.equals(StorageDirectory.CART)
                                && !storageDirectoryBarcode.equals(StorageDirectory.DEFAULT_USER_ICON)) {
                            cache = new File(context.getCacheDir(), storageDirectoryBarcode.toString());
                        } else {
                            cache = new File(context.getFilesDir(), storageDirectoryBarcode.toString());
                        }
                        if (cache.exists()) {
                            // The barcode directory and all its contents are deleted, and only
                            // when it exists, before cookies and web storage are cleared.
                            AccountRepository.deleteRecursively(cache);
                        }
                        // With a null callback the removal is not awaited and no result is
                        // reported back.
                        CookieManager.getInstance().removeAllCookies(null);
                        WebStorage.getInstance().deleteAllData();
                        AppUtils.logCaller();
                        Context context2 = fragment2.getContext();
                        // API is not one of the three exceptions, so this path lies under the
                        // cache directory.
                        StorageDirectory storageDirectory = StorageDirectory.API;
                        File file;
                        if (!storageDirectory.equals(StorageDirectory.BARCODE) && !storageDirectory.equals(StorageDirectory.CART)
                                && !storageDirectory.equals(StorageDirectory.DEFAULT_USER_ICON)) {
                            file = new File(context2.getCacheDir(), storageDirectory.toString());
                        } else {
                            file = new File(context2.getFilesDir(), storageDirectory.toString());
                        }
                        file.getPath();
                        AppUtils.logCaller();
                        // These listings only log once per entry and delete nothing. File.list()
                        // reads the directory afresh on each call and returns null when the path
                        // is missing or not a directory.
                        if (file.list() != null) {
                            String[] list = file.list();
                            Objects.requireNonNull(list);
                            for (String str : list) {
                                AppUtils.logCaller();
                            }
                        }
                        Context context3 = fragment2.getContext();
                        StorageDirectory storageDirectoryBarcode2 = StorageDirectory.BARCODE;
                        File cache2;
                        if (!storageDirectoryBarcode2.equals(StorageDirectory.BARCODE) && !storageDirectoryBarcode2.equals(StorageDirectory.CART)
                                && !storageDirectoryBarcode2.equals(StorageDirectory.DEFAULT_USER_ICON)) {
                            cache2 = new File(context3.getCacheDir(), storageDirectoryBarcode2.toString());
                        } else {
                            cache2 = new File(context3.getFilesDir(), storageDirectoryBarcode2.toString());
                        }
                        cache2.getPath();
                        AppUtils.logCaller();
                        if (cache2.list() != null) {
                            String[] list2 = cache2.list();
                            Objects.requireNonNull(list2);
                            for (String str2 : list2) {
                                AppUtils.logCaller();
                            }
                        }
                        Context context4 = fragment2.getContext();
                        // IMAGE also resolves under the cache directory.
                        StorageDirectory storageDirectory2 = StorageDirectory.IMAGE;
                        File cache3;
                        if (!storageDirectory2.equals(StorageDirectory.BARCODE) && !storageDirectory2.equals(StorageDirectory.CART)
                                && !storageDirectory2.equals(StorageDirectory.DEFAULT_USER_ICON)) {
                            cache3 = new File(context4.getCacheDir(), storageDirectory2.toString());
                        } else {
                            cache3 = new File(context4.getFilesDir(), storageDirectory2.toString());
                        }
                        cache3.getPath();
                        AppUtils.logCaller();
                        if (cache3.list() != null) {
                            String[] list3 = cache3.list();
                            Objects.requireNonNull(list3);
                            for (String str3 : list3) {
                                AppUtils.logCaller();
                            }
                        }
                        // After ShopFragmentHelper.clearCacheDirectories runs, the API, BARCODE
                        // and IMAGE directories are listed again, so the logs show their contents
                        // before and after that call.
                        ShopFragmentHelper.clearCacheDirectories(fragment2.getContext());
                        AppUtils.logCaller();
                        file.getPath();
                        AppUtils.logCaller();
                        if (file.list() != null) {
                            String[] list4 = file.list();
                            Objects.requireNonNull(list4);
                            for (String str4 : list4) {
                                AppUtils.logCaller();
                            }
                        }
                        cache2.getPath();
                        AppUtils.logCaller();
                        if (cache2.list() != null) {
                            String[] list5 = cache2.list();
                            Objects.requireNonNull(list5);
                            for (String str5 : list5) {
                                AppUtils.logCaller();
                            }
                        }
                        cache3.getPath();
                        AppUtils.logCaller();
                        if (cache3.list() != null) {
                            String[] list6 = cache3.list();
                            Objects.requireNonNull(list6);
                            for (String str6 : list6) {
                                AppUtils.logCaller();
                            }
                        }
                        AppUtils.logCaller();
                        // The flag stays false until a later kind 2 success with a valid version
                        // sets it back to true.
                        MujiApplication.instance.lifecycleRegistered = false;
                        spEditor = PreferenceManager.getDefaultSharedPreferences(fragment2.getContext()).edit();
                        // clear() removes every default preference, including "isAgree",
                        // "app_auth_key" and "defaultUserIconPath", so this 201 branch cannot run
                        // again until agreement is stored again. commit() writes synchronously, so
                        // the preferences are empty before onSessionChecked runs.
                        spEditor.clear();
                        spEditor.commit();
                    } catch (Exception e) {
                        // An exception skips the remaining reset steps and is only logged.
                        // onSessionChecked below still runs.
                        AppUtils.logException(e);
                    }
                }
                SplashFragment.onSessionChecked(fragment2);
                return;
        }
    }

    @Override
    public final void onSuccess(JSONObject json) {
        SharedPreferences.Editor spEditor;
        // Only kinds 0 and 2 read the JSON. Kind 1 and the default branch ignore its contents.
        switch (this.kind) {
            case 0:
                AppUtils.logCaller();
                AppAuthInfo appAuthInfo = new AppAuthInfo();
                // The salt is saved with commit() before onAppAuthKeySaved, so whatever runs next
                // already sees the new "app_auth_key" value.
                appAuthInfo.fromJson(json);
                SplashFragment fragment = this.fragment;
                Context context = fragment.getContext();
                String appAuthSalt = appAuthInfo.getAppAuthSalt();
                spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                spEditor.putString("app_auth_key", appAuthSalt);
                spEditor.commit();
                SplashFragment.onAppAuthKeySaved(fragment);
                return;
            case 1:
                AppUtils.logCaller();
                SplashFragment.onStatusChecked(this.fragment);
                return;
            case 2:
                AppUtils.logCaller();
                SplashFragment fragment2 = this.fragment;
                // It starts false, so an empty required version or a NameNotFoundException leaves
                // lifecycleRegistered set to false.
                boolean isVersionValid = false;
                String version = SplashFragment.getMasterList(fragment2).getRequiredVersion();
                if (!TextUtils.isEmpty(version)) {
                    try {
                        PackageInfo pI = fragment2.getActivity().getPackageManager().getPackageInfo(fragment2.getActivity().getPackageName(), 128);
                        // Both versions are split on literal dots; for example "3.10.2" becomes
                        // ["3","10","2"]. The backslash is needed because split takes a regex, in
                        // which a bare dot matches any character. MasterList.compareVersions
                        // decides from the two arrays.
                        String[] packageVersion = pI.versionName.split("\\.");
                        String[] requiredVersion = version.split("\\.");
                        MasterList masterList = SplashFragment.getMasterList(fragment2);
                        isVersionValid = masterList.compareVersions(packageVersion, requiredVersion);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppUtils.logException(e);
                    }
                }
                if (isVersionValid) {
                    MujiApplication.instance.lifecycleRegistered = true;
                } else {
                    MujiApplication.instance.lifecycleRegistered = false;
                }
                try {
                    // The code is reset to 0 first so a value from an earlier response never
                    // carries over. "resultCode" wins over "result" when both are present; for
                    // example {"result":40001} yields 40001. getInt throws JSONException on a
                    // non-numeric value, and the catch below logs it and returns without calling
                    // onMasterListChecked.
                    SplashFragment.setResultCode(fragment2, 0);
                    if (json.has("resultCode")) {
                        SplashFragment.setResultCode(fragment2, json.getInt("resultCode"));
                    } else if (json.has("result")) {
                        SplashFragment.setResultCode(fragment2, json.getInt("result"));
                    }
                    GeneralList gl = SplashFragment.getMasterList(fragment2).findConfig();
                    if (gl != null) {
                        List<GeneralItem> gi = gl.getList();
                        if (gi != null && gi.size() > 0) {
                            // Only result code 40001 triggers the maintenance lookup. The loop
                            // does not stop at a match, so with several "maintenance" items the
                            // last one is kept.
                            if (SplashFragment.getResultCode(fragment2) == 40001) {
                                for (int i = 0; i < gi.size(); i++) {
                                    if (gi.get(i).getCode().equals("maintenance")) {
                                        SplashFragment.setMaintenanceItem(fragment2, gi.get(i));
                                    }
                                }
                            }
                            // This loop runs for any result code. Every "userdefaulticonurl" item
                            // with a non-empty option1 is processed in turn.
                            for (int i2 = 0; i2 < gi.size(); i2++) {
                                if (gi.get(i2).getCode().equals("userdefaulticonurl")) {
                                    if (!gi.get(i2).getOption1().isEmpty()) {
                                        String defaultUserIconPath = PreferenceManager.getDefaultSharedPreferences(fragment2.getContext()).getString("defaultUserIconPath", "");
                                        if (defaultUserIconPath == null || defaultUserIconPath.equals("")) {
                                            defaultUserIconPath = "";
                                        }
                                        String defaultUserIconPathNew = "";
                                        // An empty stored path skips deletion. Otherwise the old
                                        // icon files are removed only when option1 differs from
                                        // the stored path. Example: stored "a" with option1 "b"
                                        // clears the DEFAULT_USER_ICON directory and then stores
                                        // "b"; stored "b" with option1 "b" deletes nothing.
                                        if (!defaultUserIconPath.isEmpty()) {
                                            String defaultUserIconPathNew2 = gi.get(i2).getOption1();
                                            String defaultUserIconPathOld = PreferenceManager.getDefaultSharedPreferences(fragment2.getContext()).getString("defaultUserIconPath", "");
                                            if (defaultUserIconPathOld != null && !defaultUserIconPathOld.equals("")) {
                                                defaultUserIconPathNew = defaultUserIconPathOld;
                                            }
                                            if (!defaultUserIconPathNew2.equals(defaultUserIconPathNew)) {
                                                Context context2 = fragment2.getContext();
                                                StorageDirectory storageDirectoryDefaultUserIcon = StorageDirectory.DEFAULT_USER_ICON;
                                                File cache;
                                                if (!storageDirectoryDefaultUserIcon.equals(StorageDirectory.BARCODE) && !storageDirectoryDefaultUserIcon.equals(StorageDirectory.CART)
                                                        && !storageDirectoryDefaultUserIcon.equals(StorageDirectory.DEFAULT_USER_ICON)) {
                                                    cache = new File(context2.getCacheDir(), storageDirectoryDefaultUserIcon.toString());
                                                } else {
                                                    cache = new File(context2.getFilesDir(), storageDirectoryDefaultUserIcon.toString());
                                                }
                                                if (cache.exists()) {
                                                    // Only files directly inside the directory are
                                                    // deleted. A failed delete is logged and the loop
                                                    // carries on.
                                                    for (File file : cache.listFiles()) {
                                                        if (file.delete()) {
                                                            AppUtils.logCaller();
                                                        } else {
                                                            AppUtils.logCaller();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        Context context3 = fragment2.getContext();
                                        String nextDefaultUserIconPath = gi.get(i2).getOption1();
                                        SharedPreferences.Editor spEditor2 = PreferenceManager.getDefaultSharedPreferences(context3).edit();
                                        // The path is stored and the icon loaded whenever option1
                                        // is non-empty, even when it matches the stored value, so
                                        // the loader is asked for the image on every such success.
                                        spEditor2.putString("defaultUserIconPath", nextDefaultUserIconPath);
                                        spEditor2.commit();
                                        Context context4 = fragment2.getContext();
                                        String url = gi.get(i2).getOption1();
                                        ImageLoader imageLoader = new ImageLoader(25);
                                        imageLoader.load(context4, url, new ImageLoadListener(26), StorageDirectory.DEFAULT_USER_ICON);
                                    }
                                }
                            }
                        }
                    }
                    // This is reached only when no JSONException was thrown, and it completes the
                    // master list step.
                    SplashFragment.onMasterListChecked(fragment2);
                    return;
                } catch (JSONException e2) {
                    AppUtils.logException(e2);
                    return;
                }
            default:
                // Any kind other than 0, 1 or 2 is treated as the session check.
                AppUtils.logCaller();
                SplashFragment.onSessionChecked(this.fragment);
                return;
        }
    }

}

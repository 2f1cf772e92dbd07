/*
 * Bundles unrelated callbacks and static request helpers in one class. create stores the
 * application context and a start time in seconds, which buildDefaultParams and
 * buildParamsWithBarcode then reuse on every call, while buildParams reads preferences and the
 * clock afresh. All three builders derive app_auth_key through computeAuthKey and add the version
 * from getAppVersion. On the instance side kind chooses behaviour: kind 5 handles cart responses,
 * kind 6 handles a settings click, kind 2 is an empty consumer, and most other methods ignore
 * kind.
 */
package providers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.view.View;

import listeners.CartListener;

import campaign.CounterValue;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;

import disk.FileCache;

import errors.UnhandledErrorException;

import functions.Mapper;
import functions.Sink;

import inapp.NamedCount;
import inapp.PayloadTransformer;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.CopyOnWriteArrayList;

import keys.CacheKey;

import loading.CacheRequest;
import loading.ImageCacheSource;
import loading.ImageUrl;
import loading.LoaderRegistry;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import modules.MessagingModule;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.view.adapter.myshop.MyShopMarker;
import net.velnebex.passport.android.view.fragment.hamburger.UserSettingsFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import app.dispatch.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.passport.callback.ResponseCallback;

import plugins.ErrorPlugins;

import pool.BitmapStore;

import gcm.GcmRegistrar;

import streams.HttpStreamLoader;

import app.util.MathStringUtils;

import video.RetrieverInitializer;

public class MultiPurposeHandler implements Mapper, Sink, View.OnClickListener,
    ResponseHandler, MenuCallback, Callback, MyShopMarker, BitmapStore, FileCache, ImageCacheSource, RetrieverInitializer {


  public static MultiPurposeHandler instance;

  /**
   * Set only by create; the two static builders that read it need create to have run first.
   */
  public static Context appContext;

  /**
   * Seconds since the epoch at create time, so 1700000000123 ms gives 1700000000. Both static
   * builders reuse this one value as app_timestamp until create is called again.
   */
  public static long startTimeSeconds;

  /**
   * Picks the branch in toString, accept, the response callbacks, onError, onClick and onResult.
   */
  public final int kind;

  /**
   * Only onClick reads it, for kind 6, where it must be a UserSettingsFragment.
   */
  public Object owner;

  public MultiPurposeHandler(int kind) {
    this.kind = kind;
  }

  public MultiPurposeHandler(int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
  }

  /**
   * The arguments are not kept; only kind 16 is stored.
   */
  public MultiPurposeHandler(int[] argbEvaluator, ValueAnimator valueAnimator) {
    kind = 16;
  }

  public MultiPurposeHandler(PayloadTransformer disposable) {
    kind = 1;
  }

  private void discardObject(Object who) {
  }

  /**
   * 创建类型为 7 的实例，并记录上下文与当前时间（秒）
   * @param context 应用上下文
   */
  public static MultiPurposeHandler create(Context context) {
    MultiPurposeHandler multiPurposeHandler = new  MultiPurposeHandler(7);
    appContext = context;
    startTimeSeconds = System.currentTimeMillis()/1000;
    return multiPurposeHandler;
  }

  /**
   * 使用默认值构建参数列表
   */
  public static ResponseCallback buildDefaultParams() {
    // The key comes from the app's string resource rather than stored preferences, and barcodeNo
    // is sent empty.
    String timestamp = appContext.getString(R.string.app_auth_key);
    String oid = computeAuthKey(startTimeSeconds, timestamp);
    ResponseCallback params = new ResponseCallback(16);
    params.putEntry("appType", "2");
    params.putEntry("barcodeNo", "");
    params.putEntry("app_auth_key", oid);
    params.putEntry("app_timestamp", String.valueOf(startTimeSeconds));
    params.putEntry("appVer", getAppVersion(appContext));
    return params;
  }

  /**
   * 带有条形码的参数
   */
  public static ResponseCallback buildParamsWithBarcode() {
    String oid = null;
    // A stored app_auth_key is preferred; when it is empty the string resource is used, as in
    // buildDefaultParams.
    if (!GcmRegistrar.getString(appContext, "app_auth_key").isEmpty()) {
      String authKey = GcmRegistrar.getString(appContext, "app_auth_key");
      oid = computeAuthKey(startTimeSeconds, authKey);
    } else {
      String timestamp = appContext.getString(R.string.app_auth_key);
      oid = computeAuthKey(startTimeSeconds, timestamp);
    }
    ResponseCallback params = new ResponseCallback(16);
    params.putEntry("appType", "2");
    params.putEntry("barcodeNo", GcmRegistrar.getString(appContext, "barcodeNo"));
    params.putEntry("app_auth_key", oid);
    params.putEntry("app_timestamp", String.valueOf(startTimeSeconds));
    params.putEntry("appVer", getAppVersion(appContext));

    GcmRegistrar.getString(appContext, "barcodeNo");

    AppUtils.logCaller();
    AppUtils.logCaller();
    AppUtils.logCaller();
    return params;
  }

  public static ResponseCallback buildParams(Context fragmentActivity) {
    // Unlike the two builders above, this takes the current time, so each call gets a fresh
    // timestamp and key, and it reads from the default shared preferences of the given context.
    long timestamp = System.currentTimeMillis() / 1000;
    String authKey = PreferenceManager.getDefaultSharedPreferences(fragmentActivity).getString("app_auth_key", "");
    // A null or empty preference is reduced to the empty string before hashing.
    if (authKey == null || authKey.equals("")) {
      authKey = "";
    }
    String oid = computeAuthKey(timestamp, authKey);
    ResponseCallback params = new ResponseCallback(16);
    params.putEntry("appType", "2");
    String barcodeNo = PreferenceManager.getDefaultSharedPreferences(fragmentActivity).getString("barcodeNo", "");
    // barcodeNo is always added, empty when no barcode is stored.
    if (barcodeNo != null && !barcodeNo.equals("")) {
      params.putEntry("barcodeNo", barcodeNo);
    } else {
      params.putEntry("barcodeNo", "");
    }

    params.putEntry("app_auth_key", oid);
    params.putEntry("app_timestamp", String.valueOf(timestamp));
    params.putEntry("appVer", getAppVersion(fragmentActivity));
    return params;
  }

  /**
   * 认证密钥：对密钥与时间戳做 SHA-256，取十六进制结果的最后 16 位
   * @param timestamp 时间戳（秒）
   * @param systemKey 密钥
   */
  public static String computeAuthKey(long timestamp, String systemKey) {
    String oid = null;

    // The hashed input is built from systemKey followed by the timestamp in decimal; key.getBytes
    // then encodes it with the platform default charset.
    String key = MathStringUtils.newBuilder(systemKey).append(String.valueOf(timestamp)).toString();
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] messageDigest = digest.digest(key.getBytes());
      // The digest is read as a positive BigInteger so its hex form has no sign; the format pads
      // to at least 40 digits, and a 32-byte SHA-256 value gives up to 64.
      BigInteger no = new BigInteger(1, messageDigest);
      // Convert message digest into hex value
      oid = String.format("%040x", no);
      AppUtils.logCaller();
    } catch (Exception ex) {
      AppUtils.logException(ex);
    }
    // Only the last 16 hex digits are returned: for a 64-digit string that is substring(48, 64).
    int length = oid.length();
    return oid.substring(length - 16, length);
  }

  /**
   * 获取 app 版本
   * @param context 上下文
   * @return 版本名，获取失败时为空字符串
   */
  public static String getAppVersion(Context context) {
    // Starts as the empty string, which is what callers get when the package is not found.
    String versionName = "";
    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      AppUtils.logException(e);
    }
    return versionName;
  }

  private void discardString(String result) {
  }

  private void discardJson(JSONObject jsonObject) {
  }

  private void discardInt(int who) {
  }

  @Override
  public String toString() {
    switch (kind) {
      case 2:
        return "EmptyConsumer";
      default:
        return super.toString();
    }
  }

  @Override
  public void accept(Object obj) {
    // Kind 2 drops the value; every other kind treats it as a Throwable and reports it through
    // ErrorPlugins wrapped in UnhandledErrorException, so a non-Throwable fails the cast.
    switch (kind) {
      case 2:
        break;
      default:
        Throwable ex = (Throwable) obj;
        ErrorPlugins.report(new UnhandledErrorException(ex));
    }
  }

  @Override
  public File getFileFor(CacheKey key) {
    // No file is supplied for any key.
    return null;
  }

  @Override
  public CacheRequest createLoader(LoaderRegistry registry) {
    return new HttpStreamLoader(registry.loaderFor(ImageUrl.class, InputStream.class));
  }

  @Override
  public void onResource(CacheKey key, MessagingModule resource) {

  }

  @Override
  public void onReset() {

  }

  @Override
  public Bitmap obtainBitmap(int width, int height, Bitmap.Config format) {
    // Both obtain methods allocate a new bitmap each time with nothing reused, and recycleBitmap
    // frees the given bitmap at once instead of keeping it.
    return Bitmap.createBitmap(width, height, format);
  }

  @Override
  public Bitmap obtainBitmapExact(int width, int height, Bitmap.Config format) {
    return Bitmap.createBitmap(width, height, format);
  }

  @Override
  public void recycleBitmap(Bitmap bitmap) {
    bitmap.recycle();
  }

  @Override
  public void onFailed(String response) {
    switch (kind) {
      case 5:
        AppUtils.logCaller();
        break;
      default:
    }
  }

  @Override
  public void onSuccess(JSONObject response) {
    switch (kind) {
      case 5:
        AppUtils.logCaller();
        // Only responses carrying hasShoppingCart change any state; others are just logged.
        if (response.has("hasShoppingCart")) {
          try {
            // The flag is stored in the application class's static pinpointReady field and then
            // pushed to every cart listener.
            boolean hasCart = MujiApplication.pinpointReady = response.getBoolean("hasShoppingCart");
            // The listeners live in a CopyOnWriteArrayList, so iteration runs over a snapshot and
            // a listener may add or remove listeners while being notified.
            for (CartListener listener : (CopyOnWriteArrayList<CartListener>) MujiApplication.cartListeners) {
              listener.notifyHasCart(hasCart);
            }
          } catch (JSONException e) {
            AppUtils.logException(e);
          }
        }
        break;
      default:
    }
  }

  @Override
  public void onSuccessWithErrorCode(int errorCode) {
    switch (kind) {
      case 5:
        AppUtils.logCaller();
        break;
      default:
    }
  }

  @Override
  public void onError(Exception e) {
    // Every kind, 9 and 10 included, only logs the exception.
    switch (kind) {
      case 9:

        AppUtils.logException(e);
        break;
      case 10:
        AppUtils.logException(e);
        break;
      default:

        AppUtils.logException(e);
    }
  }

  /**
   * Kind 6 is the save button of the user settings screen: it closes the keyboard and sends the
   * profile.
   */
  @Override
  public void onClick(View view) {
    switch (kind) {
      case 6:
        UserSettingsFragment fragment = (UserSettingsFragment) owner;
        UserSettingsFragment.hideSoftInput(fragment);
        UserSettingsFragment.submitAccountUpdate(fragment);
        break;
      default:
    }
  }

  @Override
  public void onLevel(int level) {
  }

  @Override
  public void onStatus(MenuModel level, boolean wasActive) {
  }

  @Override
  public boolean canHandle(SubMenuModel subMenu) {
    return false;
  }

  @Override
  public void onResult(Object userStateDetails) {
    // All kinds do the same: read the user state, discard its text and log the caller; the
    // argument must be a UserStateDetails.
    switch (kind) {
      case 9:
        UserStateDetails details = (UserStateDetails) userStateDetails;
        details.getUserState().toString();
        AppUtils.logCaller();
        break;
      case 10:
        details = (UserStateDetails) userStateDetails;
        details.getUserState().toString();
        AppUtils.logCaller();
        break;
      default:
        details = (UserStateDetails) userStateDetails;
        details.getUserState().toString();
        AppUtils.logCaller();
    }
  }

  @Override
  public void setRetrieverSource(MediaMetadataRetriever retriever, Object data) {
    AssetFileDescriptor descriptor = (AssetFileDescriptor) data;
    // The start offset and length limit reading to this asset's slice of the file, which may hold
    // other data as well.
    retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
  }

  @Override
  public Object apply(Object o) {
    // Expects exactly an account name and a CounterValue; an array of 3 fails with "Array of size
    // 2 expected but got 3", and wrong element types fail the casts.
    Object[] array = (Object[]) o;
    if (array.length != 2) {
      throw new IllegalArgumentException("Array of size 2 expected but got " + array.length);
    }
    String accountName = (String) array[0];
    CounterValue count = (CounterValue) array[1];
    return new NamedCount(accountName, count);
  }
}

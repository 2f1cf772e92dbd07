/*
 * Gathers many unrelated callbacks in one class, and the int kind fixed at construction picks how
 * several methods behave. Response callbacks log for kinds 5 and 16, createDigest returns a pooled
 * buffer for kind 13, setRetrieverSource reads a ByteBuffer for kind 21, and toString names kinds
 * 1 and 2. Other methods ignore kind, such as the pass-through apply, the link opener and the
 * image loader factory. Static helpers turn ActionData and ButtonData messages into models:
 * buildConfig takes the action url, buildButtonModel checks the button and its text, and
 * buildTextModel checks a lone text. updateCardRadius brings a card's rounded background in line
 * with its CardView flags and then resets the holder's padding.
 */
package providers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import buffers.PooledBuffer;

import cache.ImageCache;

import card.PaddingMath;
import card.RoundedBackground;

import com.google.firebase.components.ComponentRegistrar;

import components.ComponentSpec;
import components.NamedFactory;

import disk.DigestContainer;

import functions.Condition;
import functions.Mapper;
import functions.RunnableAction;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import keys.KeyUpdater;

import links.LinkHandler;

import loading.CacheRequest;
import loading.ImageCacheSource;
import loading.ImageUrl;
import loading.LoaderRegistry;
import loading.UrlStreamLoader;

import models.ActionModel;
import models.ButtonModel;
import models.TextModel;

import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;

import app.dispatch.DispatchCallback;
import app.dispatch.ResponseHandler;

import org.json.JSONObject;

import pool.BitmapStore;

import pools.PoolFactory;

import protos.ActionData;
import protos.ButtonData;
import protos.TextData;

import video.BitmapSink;
import video.ByteBufferSource;
import video.RetrieverInitializer;

public final class ActionHandler implements RunnableAction, Mapper, Condition, ResponseHandler, KeyUpdater, LinkHandler,
    PoolFactory, ImageCacheSource, BitmapSink, RetrieverInitializer {


  public static ActionHandler instance;
  /**
   * Chooses the branch taken by toString, the three response callbacks, createDigest and
   * setRetrieverSource; a value not matched by a case falls to each method's default.
   */
  public final int kind;


  public ActionHandler(int a) {
    kind = a;
  }


  private void logString(String message) {
  }

  private void logWarning(String message) {
  }

  private void consumeJsonError(JSONObject response) {
  }

  private void consumeJson(JSONObject response) {
  }

  private void onCodeB(int code) {
  }

  private void onCodeA(int code) {
  }

  @Override
  public String toString() {
    // Only kinds 1 and 2 get a readable name; every other kind uses Object's default text.
    switch (kind) {
      case 1:
        return "EmptyAction";
      case 2:
        return "IdentityFunction";
      default:
        return super.toString();
    }
  }

  @Override
  public void run() {
  }

  @Override
  public Object apply(Object o1) {
    // Returns its argument unchanged, whatever the kind.
    return o1;
  }


  /**
   * 打开url
   * @param textView 被点击的文本视图
   * @param url 要在 WebView 中打开的地址
   */
  @Override
  public void openUri(TextView textView, final Uri url) {
    // The activity starts from the text view's context. The address travels as the web_view_url
    // string extra, which the web fragments read, along with the fragment class to show.
    Intent intent = new Intent(textView.getContext(), WebViewActivity.class);
    intent.putExtra("web_view_url", String.valueOf(url));
    intent.putExtra("fragmentClass", OtherListWebViewFragment.class);
    textView.getContext().startActivity(intent);
  }


  @Override
  public void onSuccess(JSONObject response) {
    // Kinds 5 and 16 only log the caller; kind 10 and all other kinds ignore the response.
    // onSuccessWithErrorCode and onFailed follow the same split.
    switch (kind) {
      case 5:
        AppUtils.logCaller();
        break;
      case 10:
        break;
      case 16:
        AppUtils.logCaller();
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
      case 10:
        break;
      case 16:
        AppUtils.logCaller();
        break;
      default:
    }
  }

  @Override
  public void onFailed(String response) {
    switch (kind) {
      case 5:
        AppUtils.logCaller();
        break;
      case 10:
        break;
      case 16:
        AppUtils.logCaller();
        break;
      default:
    }
  }


  @Override
  public void updateDigest(byte[] id, Object data, MessageDigest messageDigest) {

  }

  @Override
  public boolean isSupported(Object model) {
    return true;
  }

  @Override
  public Object createDigest() {
    // Kind 13 yields a PooledBuffer; every other kind yields a new SHA-256 digest wrapped in
    // DigestContainer, so each call gets its own digest state.
    switch (kind){
      case 13:
        return new PooledBuffer();
      default:
        try {
          MessageDigest instance = MessageDigest.getInstance("SHA-256");
          return new DigestContainer(instance);
        } catch (NoSuchAlgorithmException e) {
          // SHA-256 is an algorithm every Java platform must provide, so this turns a checked
          // exception into an unchecked one instead of returning null.
          throw new RuntimeException(e);
        }
    }
  }

  @Override
  public void onBitmap(Bitmap bitmap, BitmapStore callback) {

  }
  @Override
  public void setRetrieverSource(android.media.MediaMetadataRetriever representation, Object src) {
    // The type of src must match kind: kind 21 casts it to ByteBuffer and wraps it as a media data
    // source, and any other kind casts it to ParcelFileDescriptor and passes its file descriptor.
    // A mismatched type fails with ClassCastException.
    switch (kind){
      case 21:
        ByteBuffer bytes = (ByteBuffer) src;
        representation.setDataSource(new ByteBufferSource(bytes));
        return;
      default:
        final ParcelFileDescriptor fd = (ParcelFileDescriptor) src;
        representation.setDataSource(fd.getFileDescriptor());
      }
  }

  @Override
  public CacheRequest createLoader(LoaderRegistry tSource) {
    // Wraps the registry's loader from ImageUrl to InputStream; the second argument 1 is passed
    // through as given.
    return new UrlStreamLoader(tSource.loaderFor(ImageUrl.class, InputStream.class), 1);
  }

  @Override
  public void onInit() {

  }

  /**
   * 为带名称的组件包装工厂后返回组件列表
   * @param registrars 组件注册器
   * @return 组件列表
   */
  public List buildComponents(ComponentRegistrar registrars) {
    // The result keeps the input order and length; only components with a name are replaced.
    ArrayList components = new ArrayList<>();
    for (ComponentSpec component : (List<ComponentSpec>) (List) registrars.getComponents()) {
      String name = component.name;
      if (name != null) {
        // For a named component, its factory becomes a NamedFactory holding the name and the
        // original component, and a copy is built with every other field kept; unnamed components
        // go in unchanged.
        NamedFactory factory = new NamedFactory(name, 20, component);
        component =
                new ComponentSpec(
                        name,
                        component.providedTypes,
                        component.dependencies,
                        component.lifecycle,
                        component.kind,
                        factory,
                        component.eventTypes);
      }
      components.add(component);
    }
    return components;
  }

  public static ActionModel buildButtonModel(ActionData message, ButtonData action) {
    String defaultBgColor = null;
    String textColor = null;
    String text = null;
    TextModel textModel = null;

    // Starts from a config whose primary holds the action url when one is set; the button, if any,
    // goes into secondary.
    ImageCache buttonBuilder = buildConfig(message);
    // A ButtonData equal to the default instance means no button was sent, so all checks are
    // skipped and no ButtonModel is set.
    if (!action.equals(ButtonData.getDefaultInstance())) {
      if (!TextUtils.isEmpty(action.getButtonColor())) {
        // Here text holds the button colour and defaultBgColor holds the text body.
        text = action.getButtonColor();
      }
      if (action.hasText()) {
        TextData textData = action.getText();
        if (!TextUtils.isEmpty(textData.getText())) {
          defaultBgColor = textData.getText();
        }
        if (!TextUtils.isEmpty(textData.getHexColor())) {
          textColor = textData.getHexColor();
        }
        // A text part without a hex colour fails at once, before the button's own checks run.
        if (TextUtils.isEmpty(textColor)) {
          throw new IllegalArgumentException("Text model must have a color");
        }
        textModel = new TextModel(defaultBgColor, textColor);
      }
      // Checks run in order, button colour first and then text, so a button missing both reports
      // the missing colour.
      if (TextUtils.isEmpty(text)) {
        throw new IllegalArgumentException("Button model must have a color");
      }
      if (textModel == null) {
        throw new IllegalArgumentException("Button model must have text");
      }
      buttonBuilder.secondary = new ButtonModel(textModel, text);
    }

    // The ActionModel takes primary as the url and secondary as the button.
    return new ActionModel((String) buttonBuilder.primary, (ButtonModel) buttonBuilder.secondary);
  }

  /**
   * Same rules as the text part of buildButtonModel: the hex colour is required, while an empty
   * text body is stored as null.
   */
  public static TextModel buildTextModel(TextData textData) {
    String textColor = null;
    String defaultBgColor = null;

    if (!TextUtils.isEmpty(textData.getHexColor())) {
      textColor = textData.getHexColor();
    }

    if (!TextUtils.isEmpty(textData.getText())) {
      defaultBgColor = textData.getText();
    }

    if (TextUtils.isEmpty(textColor)) {
      throw new IllegalArgumentException("Text model must have a color");
    }

    return new TextModel(defaultBgColor, textColor);
  }

  public static ImageCache buildConfig(ActionData message) {
    ImageCache config = new ImageCache(29, false);
    // The url is stored only when non-empty; otherwise primary keeps whatever the ImageCache
    // constructor set.
    if (!TextUtils.isEmpty(message.getActionUrl())) {
      String actionUrl = message.getActionUrl();
      if (!TextUtils.isEmpty(actionUrl)) {
        config.primary = actionUrl;
      }
    }
    return config;
  }

  /**
   * 更新卡片背景的内边距，并按需重设阴影间距
   * @param holder 卡片视图的代理
   * @param width 新的内边距
   */
  public void updateCardRadius(DispatchCallback holder, float width) {
    // holder.owner must be a CardView whose background is a RoundedBackground, or these casts
    // fail.
    RoundedBackground rounded = (RoundedBackground) ((CardView) holder.owner).getBackground();
    CardView cardView = (CardView) holder.owner;
    boolean compatPadding = cardView.getUseCompatPadding();
    boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
    // The background is changed and redrawn only when the padding or either CardView flag differs
    // from what it holds, so repeated calls with the same values cause no redraw.
    if (width != rounded.padding
            || rounded.compatPadding != compatPadding
            || rounded.cornerOverlap != preventCornerOverlap) {
      rounded.padding = width;
      rounded.compatPadding = compatPadding;
      rounded.cornerOverlap = preventCornerOverlap;
      rounded.updateBounds(null);
      rounded.invalidateSelf();
    }
    // Without compat padding the holder gets zero padding; with it the padding is read back from
    // the background just updated.
    if (!cardView.getUseCompatPadding()) {
      holder.setPadding(0, 0, 0, 0);
    } else {
      RoundedBackground current = (RoundedBackground) ((CardView) holder.owner).getBackground();
      float maxRadius = current.padding;
      float edgePadding = current.radius;
      // Each padding is rounded up to whole pixels, so a horizontal value of 3.2 becomes 4; the
      // horizontal value is used for left and right and the vertical one for top and bottom.
      int hPadding =
              (int)
                      Math.ceil(
                              PaddingMath.horizontalPadding(maxRadius, edgePadding, cardView.getPreventCornerOverlap()));
      int vPadding =
              (int)
                      Math.ceil(
                              PaddingMath.verticalPadding(maxRadius, edgePadding, cardView.getPreventCornerOverlap()));
      holder.setPadding(hPadding, vPadding, hPadding, vPadding);
    }
  }




}

/*
 * Runnable that carries one of many small deferred tasks, chosen by kind, with the two objects it
 * acts on held in first and second. Each branch casts them to the types it needs, so a caller must
 * pair kind with matching objects. The tasks include delivering typeface and payload results,
 * reading an HTTP/2 frame reader to its end, finishing a web login, and re-posting itself each
 * animation frame while a swipe-dismiss drag settles. Two constructors fix kind at 8 and 9 for
 * their typed arguments.
 */
package app.util;

import viewsupport.ViewRegistry;

import http.HttpResult;

import http2.FrameConnection;
import http2.FrameReader;
import http2.StreamError;

import app.messaging.CallDispatcher;

import io.IoUtils;

import font.TypefaceCallback;

import product.ProductRequest;

import launcher.ProductLauncher;

import callback.ResultCallback;

import event.TextEvent;

import payload.Payload;

import receiver.PayloadReceiver;

import registration.RegistrationListener;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.other.LoginFragment;
import net.velnebex.passport.android.fragment.other.WebLoginClient;
import net.velnebex.passport.android.fragment.web.MultipleChoiceProductWebFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopDetailWebFragment;

public final class TaskRunnable implements Runnable
{
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Stores feed as first and consumer as second; priority is not kept.
     */
    public TaskRunnable(int arg, Object feed, Object consumer, boolean priority)
    {
        this.kind = arg;
        this.first = feed;
        this.second = consumer;
    }

    /**
     * The argument order differs from the other constructor: consumer becomes second and feed
     * becomes first.
     */
    public TaskRunnable(Object consumer, int arg, Object feed)
    {
        this.kind = arg;
        this.second = consumer;
        this.first = feed;
    }

    public TaskRunnable(CallDispatcher dispatcher, int ignored, HttpResult user)
    {
        super();
        kind = 8;
        this.first = dispatcher;
        this.second = user;
    }

    public TaskRunnable(SwipeDismissBehavior behavior, View arrow, boolean flag)
    {
        super();
        kind = 9;
        this.first = behavior;
        this.second = arrow;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                // The registration's callback may be unset, in which case the typeface is dropped.
                final TypefaceCallback callback = (TypefaceCallback) ((RegistrationListener) second).callback;
                if (callback != null)
                {
                    callback.onTypeface((Typeface) first);
                }
                break;
            case 1:
                ((ResultConsumer) second).accept(first);
                break;
            case 2:
                final FrameConnection job = (FrameConnection) first;
                final FrameReader in = (FrameReader) second;
                StreamError aConnectionCode = StreamError.INTERNAL_ERROR;
                StreamError aEOS = StreamError.INTERNAL_ERROR;
                IOException aE = null;
                try
                {
                    // The first frame is read with true and must succeed; otherwise the connection
                    // is treated as failing the preface.
                    if (!in.nextFrame(true, this))
                    {
                        throw new IOException("Required SETTINGS preface not received");
                    }
                    // The loop has no body because all work happens in the nextFrame calls; it
                    // stops when the reader returns false.
                    while (in.nextFrame(false, this))
                    {
                    }
                    // A clean end closes with NO_ERROR and CANCEL; an IOException sets both to
                    // PROTOCOL_ERROR, and any other exception leaves both at INTERNAL_ERROR.
                    aConnectionCode = StreamError.NO_ERROR;
                    aEOS = StreamError.CANCEL;
                }
                catch (IOException e)
                {
                    aE = e;
                    aConnectionCode = StreamError.PROTOCOL_ERROR;
                    aEOS = StreamError.PROTOCOL_ERROR;
                }
                finally
                {
                    // Runs on every exit, so the connection is closed and the reader released even
                    // when an unexpected exception propagates.
                    job.close(aConnectionCode, aEOS, aE);
                    IoUtils.closeQuietly(in);
                }
                break;
            case 3:
                ((androidx.biometric.FingerprintDialog) first).cancelListener.onCancel((DialogInterface) second);
                break;
            case 4:
                ((androidx.core.app.RecreationLifecycleCallbacks) second).activityToken = first;
                break;
            case 5:
                ((Application) second).unregisterActivityLifecycleCallbacks((androidx.core.app.RecreationLifecycleCallbacks) first);
                break;
            case 6:
                try
                {
                    // Prefers the three-argument method when it is set; otherwise it calls the
                    // two-argument one.
                    final Method stop = androidx.core.app.ActivityStopMethods.performStopActivity3Params;
                    if (stop != null)
                    {
                        // second is the object the method is invoked on and first its argument;
                        // the reason string is passed only to the three-argument form.
                        stop.invoke(second, first, false, "AppCompat recreation");
                    }
                    else
                    {
                        androidx.core.app.ActivityStopMethods.performStopActivity2Params.invoke(second, first, false);
                    }
                    break;
                }
                catch (RuntimeException rte)
                {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; subclasses, other messages and every other Throwable are
                    // swallowed.
                    if (rte.getClass() == RuntimeException.class && rte.getMessage() != null && rte.getMessage().startsWith("Unable to stop"))
                    {
                        throw rte;
                    }
                }
                catch (Throwable t)
                {
                    // ignored
                }
                break;
            case 7:
                final ProductLauncher aa2 = (ProductLauncher) first;
                final ProductRequest saved4 = (ProductRequest) second;

                final String janCode = saved4.janCode;
                // Only the JAN code comes from the request; the name and share URL are empty and
                // the category list is null.
                Bundle args = new Bundle();
                args.putString("jan_code", janCode);
                args.putStringArrayList("all_category_string", null);
                args.putString("product_name", "");
                args.putString("share_url", "");
                MultipleChoiceProductWebFragment mp = new MultipleChoiceProductWebFragment();
                aa2.navigator.showNext(mp, args);
                break;
            // Converts the HTTP payload to text and hands it to the dispatcher's callback as a
            // TextEvent.
            case 8:
                ((ResultCallback) ((CallDispatcher) first).callback).onResult(new TextEvent(((HttpResult) second).payload.toString()));
                break;
            case 9:
                final ViewDragHelper mBehavior = dragHelperOf((SwipeDismissBehavior) first);
                // While the drag helper is still settling, the task re-posts itself for the next
                // animation frame, so settling advances once per frame until it ends or the helper
                // cannot be read.
                if (mBehavior != null && mBehavior.continueSettling(true))
                {
                    // touches the registry so it is initialized before posting
                    WeakHashMap views = ViewRegistry.views;
                    ViewCompat.postOnAnimation(((View) second), this);
                }
                break;
            case 10:
                final PayloadReceiver view = ((PayloadReceiver) first);
                final Payload aVar = (Payload) second;
                view.receive(aVar);
                break;
            case 11:
                final WebLoginClient webLoginClient = ((WebLoginClient) first);
                // Hides the login progress indicator and drops the pending loading handler before
                // the result is returned.
                LoginFragment.accessProgress(webLoginClient.loginFragment).setVisibility(View.GONE);
                webLoginClient.removeLoadingHandler = null;
                final Intent intent = new Intent();
                // second must be a String array of at least two elements; its second entry becomes
                // the type extra.
                intent.putExtra("type", ((String[])second)[1]);
                intent.putExtra("snsLinkage", LoginFragment.accessSnsLinkage(webLoginClient.loginFragment));
                final LoginFragment baseFragment = webLoginClient.loginFragment;
                // In a ModalActivity the result goes to the target fragment and is not delivered
                // at all when there is none; otherwise it becomes the activity result.
                if (baseFragment.getActivity() instanceof ModalActivity)
                {
                    if (baseFragment.getTargetFragment() != null)
                    {
                        AppUtils.logCaller();
                        ((MujiBaseFragment)baseFragment.getTargetFragment())
                                .callBackFromFragment(baseFragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                }
                else
                {
                    AppUtils.logCaller();
                    baseFragment.getActivity().setResult(Activity.RESULT_OK, intent);
                }
                // Runs on every path, closing the login screen after the result is handed over.
                baseFragment.getActivity().onBackPressed();
                break;
            default:
                final ShopDetailWebFragment shopDetailWebFragment = (ShopDetailWebFragment) first;
                final String param = (String) second;
                // Falls back to a string resource when the parameter is null or empty.
                ShopDetailWebFragment.runShowSchemeToast(shopDetailWebFragment, TextUtils.isEmpty(param) ? shopDetailWebFragment.getString(2131821754) : param);
                break;
        }
    }

    // SwipeDismissBehavior keeps its drag helper in a package-private field, read here by
    // reflection; null when it cannot be read.
    private static ViewDragHelper dragHelperOf(SwipeDismissBehavior behavior)
    {
        try
        {
            Field field = SwipeDismissBehavior.class.getDeclaredField("viewDragHelper");
            field.setAccessible(true);
            return (ViewDragHelper) field.get(behavior);
        }
        catch (ReflectiveOperationException e)
        {
            return null;
        }
    }
}

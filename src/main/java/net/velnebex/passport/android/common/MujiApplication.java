/*
 * Application subclass that sets up process-wide state before any activity runs. attachBaseContext
 * may save the system locale as JSON in the default preferences, then hands super a locale-applied
 * context. onCreate publishes the instance and context in static fields, installs shared
 * ImageProcessor and CallbackHandler objects and registers an ActivityCounter for lifecycle
 * callbacks. It then starts the Adobe Mobile SDK extensions. Static copy-on-write listener lists
 * let other components register to be notified of account and coupon changes.
 */
package net.velnebex.passport.android.common;

import app.callback.CallbackHandler;

import app.dispatch.EventDispatcher;
import app.dispatch.EventSource;

import app.lang.LangSettingsLoader;

import app.support2.CouponListener;
import app.support2.BuildEnvironment;
import app.support2.ActivityCounter;
import app.support2.ImageProcessor;
import app.support2.AccountListener;

import uuid.PayUuidUtil;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.velnebex.passport.android.common.lang.entity.LocaleEntity;
import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class MujiApplication extends Application
{
    /**
     * The lists are copy-on-write, so the notify methods iterate a snapshot. A listener that adds
     * or removes entries during notification causes no ConcurrentModificationException and is not
     * visited in that pass.
     */
    public static final CopyOnWriteArrayList<CouponListener> couponListeners;
    public static final CopyOnWriteArrayList<AccountListener> accountListeners;
    /**
     * appContext and instance are assigned in onCreate and stay null before it runs.
     */
    public static Context appContext;
    public static MujiApplication instance;
    public static boolean pinpointReady;
    public static final CopyOnWriteArrayList<MembershipCardFragment> sessionListeners;
    public static boolean analyticsStarted;
    public static final CopyOnWriteArrayList cartListeners;
    public boolean lifecycleRegistered;
    /**
     * Starts at 0 in the constructor.
     */
    public int activityCount;

    public MujiApplication() {
        this.activityCount = 0;
    }

    /**
     * Calls notifyAccount on each listener in registration order. With an empty list it does
     * nothing, and an exception from one listener stops the rest.
     */
    public static void notifyAccountListeners() {
        Iterator iterator = accountListeners.iterator();

        while(iterator.hasNext()) {
            AccountListener listener = (AccountListener)iterator.next();
            listener.notifyAccount();
        }

    }

    /**
     * Same pattern as the account variant, calling notifyCoupon on each registered listener.
     */
    public static void notifyCouponListeners() {
        Iterator iterator = couponListeners.iterator();

        while(iterator.hasNext()) {
            CouponListener listener = (CouponListener)iterator.next();
            listener.notifyCoupon();
        }

    }

    @Override
    public final void attachBaseContext(Context base) {
        // When LangSettingFlg is false or missing, the first system locale is saved under
        // pinpointLocaleInfo on every start. Once the flag is true, this step is skipped.
        if (!PreferenceManager.getDefaultSharedPreferences(base).getBoolean("LangSettingFlg", false)) {
            // Reads the device-wide configuration through Resources.getSystem, not the app's own,
            // and takes the top entry of its locale list.
            Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            LocaleEntity localeEntity = new LocaleEntity();
            localeEntity.setCountry(systemLocale.getCountry());
            localeEntity.setLanguage(systemLocale.getLanguage());
            localeEntity.setVariant(systemLocale.getVariant());
            String localeInfo = (new Gson()).toJson(localeEntity, LocaleEntity.class);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("pinpointLocaleInfo", localeInfo);
            // commit writes synchronously, so the value is stored before the context is wrapped
            // below.
            editor.commit();
            AppUtils.logCaller();
        }

        // Whatever context applyLocale returns becomes the base context, so resources resolve
        // through it from here on.
        super.attachBaseContext(LangSettingsLoader.applyLocale(base));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        Context applicationContext = this.getApplicationContext();
        // Each shared object has its fields set before it is published in its static instance
        // field.
        ImageProcessor processor = new ImageProcessor(1);
        processor.context = applicationContext;
        ImageProcessor.instance = processor;
        CallbackHandler callbackHandler = new CallbackHandler(26);
        callbackHandler.target = new EventDispatcher(new EventSource());
        CallbackHandler.instance = callbackHandler;
        // Registered in Application.onCreate, before any activity of this process is created, so
        // the counter sees them all.
        this.registerActivityLifecycleCallbacks(new ActivityCounter(this));
        this.lifecycleRegistered = false;
        MobileCore.setApplication(this);
        // Debug logging is turned on unless the PRODUCTION entry's flavor equals "production".
        if (!"production".equals(BuildEnvironment.PRODUCTION.getFlavor())) {
            MobileCore.setLogLevel(LoggingMode.DEBUG);
        }

        // An exception while registering the extensions is logged and swallowed, so startup goes
        // on and the locale is still applied below.
        try {
            Analytics.c();
            UserProfile.a();
            Identity.a();
            Lifecycle.a();
            Signal.a();
            MobileCore.i(new PayUuidUtil(11));
        } catch (Exception e) {
            AppUtils.logCaller();
            AppUtils.logException(e);
        }

        LangSettingsLoader.applyLocale(appContext);
    }

    static {
        // The lists are created at class load, so they exist before onCreate or any registration.
        couponListeners = new CopyOnWriteArrayList();
        accountListeners = new CopyOnWriteArrayList();
        sessionListeners = new CopyOnWriteArrayList();
        cartListeners = new CopyOnWriteArrayList();
    }
}

/*
 * Bundles several unrelated jobs in one class, chosen by the kind set in each constructor, with
 * data, owner, state and extra holding different objects per kind. Kind 6 builds a platform
 * Notification.Builder from a compat builder. Kind 1 queues HTTP calls in ready and running deques
 * and runs them on a lazily made executor. The five-argument form handles OkHttp answers, checking
 * an HMAC signature before posting results to a Handler. Other kinds wrap action-mode callbacks
 * (10), sort a dependency graph (13), load images (9), resend account requests (11) and cache
 * permission checks; methods cast the fields to the types their kind stores, so calling one on
 * another kind fails with a cast or null error.
 */
package app.messaging;

import app.action.ActionModeWrapper;
import app.support2.Listener;
import app.balancing.BalancerHelper;
import app.channel.ChannelOwner;
import app.channel.DefaultState;
import app.channel.PolicySelection;
import app.channel.StateFactory;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;
import androidx.collection.SparseArrayCompat;
import app.compat.NotificationApi29;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import app.http.HttpCall;
import app.http.PendingCall;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.util.Pools;
import app.policy.PolicyProvider;
import app.policy.PolicyRegistry;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationAction;
import androidx.core.app.NotificationBuilderState;
import androidx.core.app.NotificationApi31;
import androidx.core.graphics.drawable.IconCompat;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.dispatch.AccountRepository;
import app.image.BitmapCallback;
import app.image.ImageLoadListener;
import app.image.ErrorNotifier;
import app.image.HttpStatusException;
import app.image.ResponseTask;
import app.response.ResponseState;
import app.util.TaskRunnable;
import callback.ResultCallback;
import http.HttpResult;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.util.MathStringUtils;
import net.velnebex.passport.android.AgreementCallback;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Checkin;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;

public final class CallDispatcher implements Callback, ImageLoadListener, Listener, BitmapCallback, PendingCall.Callback {
    /**
     * Filled lazily by getInstance; holds a kind-0 object, for which only the data deque is set.
     */
    public static CallDispatcher instance;
    /**
     * Fixed per constructor; selects what the four Object fields hold and which branch onComplete
     * takes (9 versus every other kind).
     */
    public final int kind;
    public Object data;
    public Object owner;
    public Object state;
    public Object extra;
    // Receives the text of a non-2xx answer (TaskRunnable kind 8); onResponse sets it.
    public Object callback;

    /**
     * Kind 6: state gets the platform builder, owner the context, extra the compat builder and
     * data a Bundle that collects the compat extras and a copy of the car extensions.
     */
    public CallDispatcher(NotificationBuilderState compatBuilder) {
        this.kind = 6;
        new ArrayList<>();
        this.data = new Bundle();
        this.extra = compatBuilder;
        this.owner = compatBuilder.context;
        Notification.Builder builder = new Notification.Builder(compatBuilder.context, compatBuilder.channelId);
        this.state = builder;
        Notification notification = compatBuilder.notification;
        // Copies the base notification's timing, icon, content view, ticker, vibration, lights and
        // defaults; each flag bit tested here feeds only the setter beside it, so flags 18 (bits 2
        // and 16) give ongoing and auto-cancel but not alert-once.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0)
                .setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults)
                .setContentTitle(compatBuilder.contentTitle).setContentText(compatBuilder.contentText).setContentInfo(null)
                .setContentIntent(compatBuilder.contentIntent).setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & 128) != 0).setLargeIcon(compatBuilder.largeIcon)
                .setNumber(compatBuilder.number).setProgress(0, 0, false);
        builder.setSubText(null).setUsesChronometer(false).setPriority(compatBuilder.priority);
        for (NotificationAction action : (ArrayList<NotificationAction>) compatBuilder.actions) {
            // An action given only a resource id gets its IconCompat built here and stored back on
            // the action, so the invisible-action loop below finds it already set.
            if (action.icon == null && action.iconResId != 0) {
                action.icon = IconCompat.createWithResource(null, "", action.iconResId);
            }
            IconCompat iconCompat = action.icon;
            Icon icon = iconCompat != null ? iconCompat.toIcon(null) : null;
            CharSequence title = action.title;
            PendingIntent pendingIntent = action.actionIntent;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(icon, title, pendingIntent);
            Bundle bundle = action.extras;
            // Works on a copy so the keys put below do not land in the action's own extras Bundle.
            bundle = bundle != null ? new Bundle(bundle) : new Bundle();
            boolean allowGeneratedReplies = action.allowGeneratedReplies;
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            int sdkInt = Build.VERSION.SDK_INT;
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
            // semanticAction is written as 0 for every action, whatever the action holds.
            bundle.putInt("android.support.action.semanticAction", 0);
            // The API-level helpers stack: on 31 all three run, on 29 the first two, on 28 one,
            // below 28 none.
            if (sdkInt >= 28) {
                androidx.biometric.NotificationApi28.applyActionDefaults(actionBuilder);
            }
            if (sdkInt >= 29) {
                NotificationApi29.applyActionDefaults(actionBuilder);
            }
            if (sdkInt >= 31) {
                NotificationApi31.applyActionDefaults(actionBuilder);
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            actionBuilder.addExtras(bundle);
            ((Notification.Builder) this.state).addAction(actionBuilder.build());
        }
        Bundle extras = compatBuilder.extras;
        // Compat extras are merged into data before the car extensions are added, so the later
        // putBundle under the car key replaces any car bundle copied here.
        if (extras != null) {
            ((Bundle) this.data).putAll(extras);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        ((Notification.Builder) this.state).setShowWhen(compatBuilder.showWhen);
        ((Notification.Builder) this.state).setLocalOnly(compatBuilder.localOnly).setGroup(null).setGroupSummary(false)
                .setSortKey(null);
        ((Notification.Builder) this.state).setCategory(null).setColor(compatBuilder.color)
                .setVisibility(compatBuilder.visibility).setPublicVersion(null)
                .setSound(notification.sound, notification.audioAttributes);
        ArrayList people = compatBuilder.people;
        ArrayList personList = compatBuilder.personList;
        // Below API 28 the entries derived from personList are merged with people; with both lists
        // null nothing is added.
        if (sdkInt < 28) {
            ArrayList personUris;
            if (personList == null) {
                personUris = null;
            } else {
                personUris = new ArrayList<>(personList.size());
                Iterator iterator = personList.iterator();
                if (iterator.hasNext()) {
                    throw MathStringUtils.castError(iterator);
                }
            }
            if (personUris != null) {
                if (people == null) {
                    people = personUris;
                } else {
                    // ArraySet drops duplicates, so a string present in both lists is added as a
                    // person only once.
                    ArraySet merged = new ArraySet(personUris.size() + people.size());
                    merged.addAll(personUris);
                    merged.addAll(people);
                    people = new ArrayList<>(merged);
                }
            }
        }
        // Null or empty people leaves the builder without persons.
        if (people != null && !people.isEmpty()) {
            for (String person : (ArrayList<String>) people) {
                ((Notification.Builder) this.state).addPerson(person);
            }
        }
        // compatBuilder.invisibleActions must be non-null. Each invisible action is stored under its index as a
        // string key: two actions give "0" and "1".
        ArrayList invisibleActions = compatBuilder.invisibleActions;
        if (invisibleActions.size() > 0) {
            // extras is created if absent so the car-extensions bundle can be read from and
            // written to it.
            if (compatBuilder.extras == null) {
                compatBuilder.extras = new Bundle();
            }
            // An existing car-extensions bundle is reused and changed in place; carExtensionsCopy
            // is a separate Bundle meant for data, so keys put on one afterwards do not show in
            // the other.
            Bundle carExtensions = compatBuilder.extras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle actionsBundle = new Bundle();
            for (int index = 0; index < invisibleActions.size(); index++) {
                String key = Integer.toString(index);
                NotificationAction action = (NotificationAction) invisibleActions.get(index);
                Bundle actionBundle = new Bundle();
                if (action.icon == null) {
                    int iconId = action.iconResId;
                    if (iconId != 0) {
                        action.icon = IconCompat.createWithResource(null, "", iconId);
                    }
                }
                IconCompat iconCompat = action.icon;
                // 0 is written when the action has no icon at all.
                actionBundle.putInt("icon", iconCompat != null ? iconCompat.getResId() : 0);
                actionBundle.putCharSequence("title", action.title);
                actionBundle.putParcelable("actionIntent", action.actionIntent);
                Bundle actionExtras = action.extras;
                Bundle bundle = actionExtras != null ? new Bundle(actionExtras) : new Bundle();
                bundle.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies);
                actionBundle.putBundle("extras", bundle);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", action.showsUserInterface);
                actionBundle.putInt("semanticAction", 0);
                actionsBundle.putBundle(key, actionBundle);
            }
            // Both bundles get the same actionsBundle object, so the compat extras and data share
            // one set of action entries.
            carExtensions.putBundle("invisible_actions", actionsBundle);
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle);
            if (compatBuilder.extras == null) {
                compatBuilder.extras = new Bundle();
            }
            compatBuilder.extras.putBundle("android.car.EXTENSIONS", carExtensions);
            ((Bundle) this.data).putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        }
        // setExtras must come after the car extensions are written into compatBuilder.extras, or they
        // would not reach the builder.
        int currentSdk = Build.VERSION.SDK_INT;
        ((Notification.Builder) this.state).setExtras(compatBuilder.extras).setRemoteInputHistory((CharSequence[]) null);
        ((Notification.Builder) this.state).setBadgeIconType(0).setSettingsText(null).setShortcutId(null)
                .setTimeoutAfter(0L).setGroupAlertBehavior(0);
        // With a channel id the per-notification sound, defaults, lights and vibration set earlier
        // are reset, overriding the setSound, setDefaults, setLights and setVibrate calls above.
        if (!TextUtils.isEmpty(compatBuilder.channelId)) {
            ((Notification.Builder) this.state).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        if (currentSdk >= 28) {
            Iterator iterator = personList.iterator();
            if (iterator.hasNext()) {
                throw MathStringUtils.castError(iterator);
            }
        }
        if (currentSdk >= 29) {
            // On API 29 and up the contextual-actions flag from the compat builder is applied,
            // then the remaining builder defaults.
            NotificationApi29.applyBuilderFlag((Notification.Builder) this.state, compatBuilder.allowSystemGeneratedContextualActions);
            NotificationApi29.applyBuilderDefaults((Notification.Builder) this.state);
        }
    }

    /**
     * Stores the four objects in order as data, owner, state and extra under the given kind;
     * onResponse expects data to be a ResponseCallback whose target is a Call, owner a Handler,
     * state a ResponseState and extra a Context.
     */
    public CallDispatcher(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.data = first;
        this.owner = second;
        this.state = third;
        this.extra = fourth;
    }

    /**
     * Kind 11: onComplete and onResult pass requestName (owner), agreementCallback (extra) and
     * responseCallback (state) back to accountRepository.sendRequest.
     */
    public CallDispatcher(AccountRepository accountRepository, ResponseCallback responseCallback, String requestName, AgreementCallback agreementCallback) {
        this.kind = 11;
        this.data = accountRepository;
        this.state = responseCallback;
        this.owner = requestName;
        this.extra = agreementCallback;
    }

    /**
     * Kind 9: onLoaded updates imageView, while onComplete and onError post a null bitmap to
     * bitmapCallback through handler; bitmapCallback and view may be null.
     */
    public CallDispatcher(ImageView imageView, BitmapCallback bitmapCallback, View view, Handler handler) {
        this.kind = 9;
        this.owner = imageView;
        this.state = bitmapCallback;
        this.extra = view;
        this.data = handler;
    }

    /**
     * Sets up containers for kinds that take no other input; kind 5 leaves every field null, which
     * isNetworkStatePermitted and isWakeLockPermitted need before they fill their caches. Any kind
     * not listed, including 0 from getInstance, gets only an empty data deque.
     */
    public CallDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                // Kind 1: data is the ready queue and state the running queue that
                // promoteAndExecute and finished use; owner stays null until an executor is first
                // needed.
                this.data = new ArrayDeque<>();
                this.state = new ArrayDeque<>();
                this.extra = new ArrayDeque<>();
                return;
            case 3:
                DefaultState defaultState = DefaultState.INSTANCE;
                this.state = StateFactory.create();
                this.extra = StateFactory.create();
                this.data = StateFactory.create();
                this.owner = defaultState;
                return;
            case 5:
                return;
            case 7:
                // Kind 7: two ArrayMaps and two sparse arrays, all empty.
                this.owner = new ArrayMap();
                this.state = new SparseArray<>();
                this.extra = new SparseArrayCompat();
                this.data = new ArrayMap();
                return;
            case 13:
                // Kind 13: state maps each node to the ArrayList of nodes it depends on, which
                // visit reads; owner is a pool holding at most 10 spare objects.
                this.owner = new Pools.SimplePool(10);
                this.state = new SimpleArrayMap();
                this.extra = new ArrayList<>();
                this.data = new HashSet<>();
                return;
            default:
                this.owner = null;
                this.state = null;
                this.extra = null;
                this.data = new ArrayDeque<>();
                return;
        }
    }

    /**
     * Kind 10: adapts androidx action modes to the platform ActionMode.Callback in owner; extra
     * keeps one ActionModeWrapper per mode and data one menu wrapper per MenuBuilder.
     */
    public CallDispatcher(Context context, ActionMode.Callback callback) {
        this.kind = 10;
        this.state = context;
        this.owner = callback;
        this.extra = new ArrayList<>();
        this.data = new SimpleArrayMap();
    }

    /**
     * Kind 2: resolves the named policy through the selection's registry, and state gets the
     * balancer the provider builds with helper.
     */
    public CallDispatcher(PolicySelection selection, BalancerHelper helper) {
        this.kind = 2;
        this.data = selection;
        this.owner = helper;
        PolicyRegistry registry = (PolicyRegistry) selection.registry;
        String policyName = (String) selection.policyName;
        PolicyProvider provider = registry.getProvider(policyName);
        this.extra = provider;
        // extra is already set to the provider here, so on a missing policy the exception leaves
        // extra null and state unset.
        if (provider == null) {
            throw new IllegalStateException(MathStringUtils.concatThree("Could not find policy '", policyName, "'. Make sure its implementation is either registered to LoadBalancerRegistry or included in META-INF/services/io.grpc.LoadBalancerProvider from your jar files."));
        }
        this.state = provider.newBalancer(helper);
    }

    /**
     * Kind 4: data keeps the channel owner, owner a fresh Object and state an empty HashSet.
     */
    public CallDispatcher(ChannelOwner channelOwner) {
        this.kind = 4;
        this.data = channelOwner;
        this.owner = new Object();
        this.state = new HashSet<>();
    }

    /**
     * Synchronized so two threads cannot each create an instance; the first call fixes the shared
     * object for the process.
     */
    public static synchronized CallDispatcher getInstance() {
        if (instance == null) {
            instance = new CallDispatcher(0);
        }
        return instance;
    }

    /**
     * A canceled call gets nothing posted. A 2xx response is verified and posted as a
     * ResponseTask; any other code is posted as a TaskRunnable with its body, which reports it as
     * a failure.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Nothing is posted for a canceled target call; the response is closed so its body is
        // released.
        if (((Call) ((ResponseCallback) this.data).target).isCanceled()) {
            response.close();
            return;
        }
        int code = response.code();
        // Only codes 200 through 299 count as success; 304 or 404 take the failure branch below.
        boolean success = 200 <= code && code <= 299;
        Handler handler = (Handler) this.owner;
        if (success) {
            // The body is read once here and used both as the HMAC input and as the text passed to
            // ResponseTask.
            String body = response.body().string();
            Request request = call.request();
            HttpUrl requestUrl = request.url();
            URL url;
            try {
                // The request URL is turned into java.net.URL only to get a string for comparing
                // with the exempt endpoints; a malformed one becomes an unchecked exception.
                url = new URL(requestUrl.toString());
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
            String urlString = url.toString();
            // A missing header leaves signature null, which fails the check below unless the URL
            // is exempt.
            String signature = response.header("X-Muji-App-Signature");
            Context context = (Context) this.extra;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String authKey = "";
            // A non-empty stored app_auth_key wins; an empty or missing one falls back to the
            // app_auth_key string resource.
            String storedKey = preferences.getString("app_auth_key", "");
            if (!(storedKey == null || storedKey.equals("") ? "" : storedKey).isEmpty()) {
                String key = PreferenceManager.getDefaultSharedPreferences(context).getString("app_auth_key", "");
                if (key != null && !key.equals("")) {
                    authKey = key;
                }
            } else {
                authKey = context.getString(R.string.app_auth_key);
            }
            // The request body must be a FormBody or null; with several app_auth_key fields the
            // last one wins, and with none requestKey stays null and the check fails.
            FormBody form = (FormBody) request.body();
            String expectedSignature = null;
            String requestKey = null;
            if (form != null) {
                for (int index = 0; index < form.size(); index++) {
                    if ("app_auth_key".equals((String) form.name(index))) {
                        requestKey = (String) form.value(index);
                    }
                }
            }
            // The app-info endpoints are accepted without a signature check.
            Iterator iterator = Arrays.asList(new String[]{
                    CommonUtils.joinPath(context.getString(R.string.server_api), context.getString(R.string.end_point_get_app_info_ui)),
                    CommonUtils.joinPath(context.getString(R.string.server_api), context.getString(R.string.end_point_get_app_info_bridge))}).iterator();
            boolean verified;
            // The URL is first compared with each exempt endpoint; only after the iterator runs
            // out without a match does control reach the signature check.
            while (true) {
                if (!iterator.hasNext()) {
                    if (requestKey == null) {
                        verified = false;
                    } else {
                        // Expected signature: hex HMAC-SHA256 of the body, keyed with the auth key plus the request's key.
                        try {
                            Mac mac = Mac.getInstance("HmacSHA256");
                            // The key bytes are the UTF-8 of authKey followed by requestKey, so
                            // auth key "abc" and request key "xyz" key the Mac with "abcxyz".
                            mac.init(new SecretKeySpec((authKey + requestKey).getBytes(StandardCharsets.UTF_8), mac.getAlgorithm()));
                            byte[] digest = mac.doFinal(body.getBytes());
                            StringBuilder hex = new StringBuilder(digest.length * 2);
                            for (byte value : digest) {
                                // value & 255 maps the signed byte to 0 to 255 before formatting,
                                // so byte -1 becomes "ff" rather than a negative number; a 32-byte
                                // digest gives 64 lowercase hex characters.
                                hex.append(String.format("%02x", Integer.valueOf(value & 255)));
                            }
                            expectedSignature = hex.toString();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        }
                        // The comparison is exact and case-sensitive, so an uppercase header value
                        // does not match the lowercase hex.
                        verified = !TextUtils.isEmpty(expectedSignature) && !TextUtils.isEmpty(signature)
                                ? expectedSignature.equals(signature) : false;
                        AppUtils.logCaller();
                        AppUtils.logCaller();
                        AppUtils.logCaller();
                        AppUtils.logCaller();
                        AppUtils.logCaller();
                        AppUtils.logCaller();
                        AppUtils.logCaller();
                    }
                    break;
                }
                if (((String) iterator.next()).equals(urlString)) {
                    AppUtils.logCaller();
                    AppUtils.logCaller();
                    verified = true;
                    break;
                }
            }
            // The verified flag travels with the code and body to ResponseTask on the handler's
            // thread; this method does not act on a failed check itself.
            handler.post(new ResponseTask(this, verified, code, body));
            return;
        }
        // The answer's text goes to the request's error handler.
        ResponseState responseState = (ResponseState) this.state;
        // callback is set before the TaskRunnable is posted, so it is in place when the task runs;
        // the lambda captures responseState as read now.
        this.callback = (ResultCallback) event -> responseState.onFailure(new HttpStatusException(event.text));
        handler.post(new TaskRunnable(this, code, new HttpResult(response.body().string())));
    }

    /**
     * Gives back the call's hostCallCount slot and its running place, then promotes more waiting
     * calls to fill them; a call absent from the running deque raises AssertionError after its
     * counter was already decremented.
     */
    public void finished(PendingCall call) {
        call.hostCallCount.decrementAndGet();
        ArrayDeque runningCalls = (ArrayDeque) this.state;
        synchronized (this) {
            if (!runningCalls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        // Runs after the lock is released; promoteAndExecute takes the lock on its own for the
        // queue moves.
        promoteAndExecute();
    }

    /**
     * Matches by identity; a wrapper is created and kept for each mode not seen before, and this
     * method never removes one.
     */
    public ActionModeWrapper getMenuWrapper(androidx.appcompat.view.ActionMode mode) {
        ArrayList wrappers = (ArrayList) this.extra;
        int size = wrappers.size();
        for (int index = 0; index < size; index++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) wrappers.get(index);
            if (wrapper != null && wrapper.wrappedMode == mode) {
                return wrapper;
            }
        }
        ActionModeWrapper wrapper = new ActionModeWrapper((Context) this.state, mode);
        wrappers.add(wrapper);
        return wrapper;
    }

    /**
     * The first answer is cached in extra as a Boolean, so later calls ignore their context;
     * checkCallingOrSelfPermission returns 0 when granted. extra must be null or a Boolean.
     */
    public boolean isNetworkStatePermitted(Context context) {
        if (this.extra == null) {
            this.extra = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0);
        }
        if (!((Boolean) this.extra).booleanValue()) {
            Log.isLoggable("FirebaseMessaging", 3);
        }
        return ((Boolean) this.extra).booleanValue();
    }

    /**
     * Same caching as the network check, kept in state instead; state must be null or a Boolean.
     */
    public boolean isWakeLockPermitted(Context context) {
        if (this.state == null) {
            this.state = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0);
        }
        if (!((Boolean) this.state).booleanValue()) {
            Log.isLoggable("FirebaseMessaging", 3);
        }
        return ((Boolean) this.state).booleanValue();
    }

    public boolean onActionItemClicked2(androidx.appcompat.view.ActionMode mode, MenuItem menuItem) {
        ActionModeWrapper wrapper = getMenuWrapper(mode);
        // A new item wrapper is made on every click; only the mode wrapper is reused.
        MenuItemWrapperICS itemWrapper = new MenuItemWrapperICS((Context) this.state, (SupportMenuItem) menuItem);
        return ((ActionMode.Callback) this.owner).onActionItemClicked(wrapper, itemWrapper);
    }

    public boolean onCreateActionMode2(androidx.appcompat.view.ActionMode mode, MenuBuilder menuModel) {
        ActionModeWrapper wrapper = getMenuWrapper(mode);
        SimpleArrayMap menus = (SimpleArrayMap) this.data;
        // Menu wrappers are cached per MenuBuilder, so repeated creation for the same menu reuses
        // one wrapper.
        Menu menu = (Menu) menus.getOrDefault(menuModel, null);
        if (menu == null) {
            menu = new MenuWrapperICS((Context) this.state, menuModel);
            menus.put(menuModel, menu);
        }
        return ((ActionMode.Callback) this.owner).onCreateActionMode(wrapper, menu);
    }

    /**
     * Kind 1: moves calls from the ready deque (data) to the running deque (state) under the lock,
     * then starts them after leaving it so execute never runs while the lock is held.
     */
    public void promoteAndExecute() {
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        ArrayList executableCalls = new ArrayList<>();
        synchronized (this) {
            // Move ready calls to running while the limits (64 running, 5 per call counter) allow it.
            Iterator iterator = ((ArrayDeque) this.data).iterator();
            while (iterator.hasNext()) {
                PendingCall call = (PendingCall) iterator.next();
                // Once 64 calls are running the scan stops at once; calls further back wait for a
                // later finished.
                if (((ArrayDeque) this.state).size() >= 64) {
                    break;
                }
                // A call whose hostCallCount is already 5 or more stays queued, but the scan goes
                // on, so with counts 5 then 2 the second call is promoted ahead of the first and
                // its count becomes 3.
                if (call.hostCallCount.get() >= 5) {
                    continue;
                }
                // iterator.remove drops the call without disturbing the ongoing scan of the same
                // deque.
                iterator.remove();
                call.hostCallCount.incrementAndGet();
                executableCalls.add(call);
                ((ArrayDeque) this.state).add(call);
            }
            synchronized (this) {
                ((ArrayDeque) this.state).size();
                ((ArrayDeque) this.extra).size();
            }
        }
        int size = executableCalls.size();
        for (int index = 0; index < size; index++) {
            PendingCall call = (PendingCall) executableCalls.get(index);
            ThreadPoolExecutor executor;
            synchronized (this) {
                // Made on first use: no core threads, no upper bound, idle threads kept 60
                // seconds, and a SynchronousQueue that hands each task straight to a thread.
                if ((ThreadPoolExecutor) this.owner == null) {
                    this.owner = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(),
                            Util.threadFactory("OkHttp Dispatcher", false));
                }
                executor = (ThreadPoolExecutor) this.owner;
            }
            HttpCall httpCall = call.call;
            CallDispatcher dispatcher = httpCall.client.dispatcher;
            byte[] moreEmptyBytes = Util.EMPTY_BYTE_ARRAY;
            try {
                try {
                    // When execute accepts the call, the loop moves on without calling finished.
                    executor.execute(call);
                    continue;
                } catch (RejectedExecutionException e) {
                    InterruptedIOException interruptedIOException = new InterruptedIOException("executor rejected");
                    interruptedIOException.initCause(e);
                    httpCall.transmitter.reportFailure(interruptedIOException);
                    call.callback.onFailure();
                }
            } catch (Throwable throwable) {
                httpCall.client.dispatcher.finished(call);
                throw throwable;
            }
            httpCall.client.dispatcher.finished(call);
        }
    }

    // Depth-first topological sort; a node met again while being visited means a cycle.
    public void visit(Object node, ArrayList sorted, HashSet visiting) {
        // Nodes already in sorted are skipped, so shared dependencies appear once: with A
        // depending on B and C, and B on C, visit(A) yields [C, B, A]. With A on B and B on A, B's
        // visit meets A still in visiting and throws.
        if (!sorted.contains(node)) {
            if (visiting.contains(node)) {
                throw new RuntimeException("This graph contains cyclic dependencies");
            }
            visiting.add(node);
            // A node with no entry in state is treated as having no dependencies.
            ArrayList dependencies = (ArrayList) ((SimpleArrayMap) this.state).getOrDefault(node, null);
            if (dependencies != null) {
                int size = dependencies.size();
                for (int index = 0; index < size; index++) {
                    visit(dependencies.get(index), sorted, visiting);
                }
            }
            // Leaving visiting once done lets two paths reach the same node without a false cycle
            // report.
            visiting.remove(node);
            sorted.add(node);
        }
    }

    @Override
    public void onComplete() {
        // Kind 9 reports an image failure; every other kind resends the kind-11 request through
        // the account repository.
        switch (this.kind) {
            case 9:
                // Posted to the handler so the callback runs on its thread; state is read again
                // inside the lambda when it runs.
                if ((BitmapCallback) this.state != null) {
                    ((Handler) this.data).post(() -> ((BitmapCallback) this.state).onBitmap(null));
                }
                return;
            default:
                ResponseCallback responseCallback = (ResponseCallback) this.state;
                ((AccountRepository) this.data).sendRequest((String) this.owner, (AgreementCallback) this.extra, responseCallback, false);
                return;
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Canceled calls report nothing; otherwise an ErrorNotifier built on this object is posted
        // to the owner's handler.
        if (!((Call) ((ResponseCallback) this.data).target).isCanceled()) {
            ErrorNotifier task = new ErrorNotifier(this);
            ((Handler) this.owner).post(task);
        }
    }

    /**
     * A call the dispatcher part could not hand to its executor.
     */
    @Override
    public void onFailure() {
        // Nothing is posted unless owner is a Handler and state is set, so a kind-1 dispatcher,
        // whose owner is an executor or null, posts nothing.
        if (this.owner instanceof Handler && this.state != null) {
            ((Handler) this.owner).post(new ErrorNotifier(this));
        }
    }

    /**
     * Kind 9: the image could not be loaded.
     */
    @Override
    public void onError() {
        onComplete();
    }

    @Override
    public void onResult(String adId, boolean unavailable) {
        ResponseCallback responseCallback = (ResponseCallback) this.state;
        // adId goes into the request as adID only when available; the request is sent either way.
        if (!unavailable) {
            responseCallback.putEntry("adID", adId);
        }
        ((AccountRepository) this.data).sendRequest((String) this.owner, (AgreementCallback) this.extra, responseCallback, false);
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        ImageView imageView = (ImageView) this.owner;
        // Applied only while the view's tag still equals this URL, so a view since tagged with
        // another URL keeps its image; url must not be null.
        if (url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
            BitmapCallback bitmapCallback = (BitmapCallback) this.state;
            if (bitmapCallback != null) {
                bitmapCallback.onBitmap(bitmap);
            }
            View view = (View) this.extra;
            if (view != null) {
                // The view is hidden (GONE) once the image is shown.
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // The loading overlay is hidden first, for both the bitmap and the fallback path.
        ShopSearchFragment shopSearchFragment = (ShopSearchFragment) this.data;
        ShopSearchFragment.hideTransLoading(shopSearchFragment, shopSearchFragment.getView());
        Shop shop = (Shop) this.extra;
        ImageView imageView = (ImageView) this.state;
        Checkin checkin = (Checkin) this.owner;
        if (bitmap != null) {
            // Scales to the shop_image_width dimension keeping the aspect ratio, multiplying
            // before dividing in integer math: a 400 by 300 bitmap with width 200 gives height 300
            // * 200 / 400 = 150.
            int dimensionPixelSize = shopSearchFragment.getResources().getDimensionPixelSize(R.dimen.shop_image_width);
            ShopSearchFragment.runCheckInAnimation(shopSearchFragment, checkin, Bitmap.createScaledBitmap(bitmap, dimensionPixelSize, bitmap.getHeight() * dimensionPixelSize / bitmap.getWidth(), false), imageView, shop);
            return;
        }
        // A null bitmap falls back to the common_shop drawable so the check-in animation still
        // runs.
        ShopSearchFragment.runCheckInAnimation(shopSearchFragment, checkin, BitmapFactory.decodeResource(shopSearchFragment.getResources(), R.drawable.common_shop), imageView, shop);
    }

}

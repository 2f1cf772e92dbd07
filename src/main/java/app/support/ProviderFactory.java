/*
 * One ValueProvider class whose get() behaviour depends on kind. Kind 0 builds a
 * DataCollectionState for an AppInstance, kind 1 creates a component from a ComponentSpec through
 * a scoped lookup, and any other kind (2 from the Context-and-name constructor) builds a
 * HeartbeatStore. The two Object fields are reused, so what primary and secondary hold depends on
 * kind.
 */
package app.support;

import app.components.ComponentHost;
import app.components.ComponentSpec;
import app.components.ScopedComponentLookup;

import app.config.DataCollectionState;

import app.events.EventPublisher;

import app.heartbeat.HeartbeatStore;

import app.inject.ValueProvider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public final class ProviderFactory implements ValueProvider {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ProviderFactory(Context context, String name) {
        this.kind = 2;
        this.primary = context;
        this.secondary = name;
    }

    /**
     * The argument order is reversed: obj is stored in secondary and obj2 in primary.
     */
    public ProviderFactory(Object obj, int type, Object obj2) {
        this.kind = type;
        this.secondary = obj;
        this.primary = obj2;
    }

    @Override
    public final Object get() {
        int currentKind = kind;
        Object primaryValue = this.primary;
        switch (currentKind) {
            case 0:
                AppInstance owner = (AppInstance) this.secondary;
                String persistenceKey = owner.getPersistenceKey();
                EventPublisher monitor = (EventPublisher) owner.components.get(EventPublisher.class);
                DataCollectionState result = new DataCollectionState();
                // Device-protected storage is tried first; the given context is used when that
                // call returns null.
                Context context = androidx.core.content.ContextCompat.createDeviceProtectedStorageContext((Context) primaryValue);
                if (context == null) {
                    context = (Context) primaryValue;
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
                // Precedence is the stored preference first, then the manifest meta-data flag
                // (flag 128 is PackageManager.GET_META_DATA), and otherwise true.
                boolean contains = sharedPreferences.contains("firebase_data_collection_default_enabled");
                boolean enabled = true;
                if (contains) {
                    enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
                } else {
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        if (packageManager != null) {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                            BaseBundle metaData;
                            if (applicationInfo != null && (metaData = applicationInfo.metaData) != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                                enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                            }
                        }
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                }
                result.enabled = enabled;
                return result;
            case 1:
                ComponentHost task = (ComponentHost) this.secondary;
                task.getClass();
                ComponentSpec spec = (ComponentSpec) primaryValue;
                // The factory gets a lookup scoped to this spec and host instead of the host
                // itself.
                return spec.factory.create(new ScopedComponentLookup(spec, task));
            default:
                Context context2 = (Context) primaryValue;
                // Every kind other than 0 and 1 falls through to this branch.
                return new HeartbeatStore(context2, (String) this.secondary);
        }
    }
}

package app.support;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.components.ComponentHost;
import app.inject.ValueProvider;

// Plain form of a library-internal type used by the library copies in app.support.
/**
 * A named app instance with its components. INSTANCES holds every instance by name; LOCK guards
 * it.
 */
public class AppInstance {
    public static final Object LOCK = new Object();
    public static final Map<String, AppInstance> INSTANCES = new HashMap<>();

    public final String name;
    public final AtomicBoolean autoManageResources = new AtomicBoolean();
    public final CopyOnWriteArrayList<BackgroundCallback> backgroundCallbacks = new CopyOnWriteArrayList<>();
    public final ComponentHost components = new ComponentHost();
    public ValueProvider heartbeatController;
    public boolean initialized;

    public AppInstance(String name) {
        this.name = name;
    }

    /**
     * The key under which this instance keeps its preferences.
     */
    public String getPersistenceKey() {
        return name;
    }

    /**
     * Marks the instance's components as started.
     */
    public void initializeAll() {
        initialized = true;
    }
}

// Stand-in for the Firebase app registry that the Firebase In-App Messaging trigger is looked up
// in (FirebaseApp: getInstance, checkNotDeleted, components). In-App Messaging is not a dependency
// here and Firebase is not initialised, so one shared registry holds the in-app messaging entry.
package G1;

import java.util.HashMap;
import java.util.Map;

import U1.CameraIdleListener;

public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    public final Map<Class<?>, Object> components = new HashMap<>();

    private ServiceLocator() {
        components.put(CameraIdleListener.class, new CameraIdleListener());
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void checkNotDeleted() {
    }
}

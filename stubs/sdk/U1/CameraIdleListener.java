// Stand-in for Firebase In-App Messaging (FirebaseInAppMessaging), which is not a dependency here:
// it only holds the programmatic trigger that screens fire events on.
package U1;

import e2.EventTrigger;

public final class CameraIdleListener {
    public final EventTrigger trigger = new EventTrigger();
}

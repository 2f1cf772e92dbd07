// Stand-in for Firebase In-App Messaging's programmatic contextual triggers
// (ProgrammaticContextualTriggers): owner.sink receives each triggered event name. Without the
// In-App Messaging service the sink ignores the events.
package e2;

import l3.EventSink;

public final class EventTrigger {
    public final EventTrigger owner = this;
    public EventSink sink = new EventSink() {
        @Override
        public void onEventTrigger(String eventName) {
        }
    };
}

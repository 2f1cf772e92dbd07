package inapp;

import campaign.EligibleMessageManager;

import components.Delegate;

import core.AppInstance;

import timing.ClockSource;

// Plain form of a library-internal type used by the library copies in providers.
/** Reports message events on its channel. */
public class EventReporter {
    public final Delegate channel;
    public final RegistrationHandler registrationHandler;
    public final AppInstance app;
    public final EligibleMessageManager manager;
    public final ClockSource clock;
    public final WallClock wallClock;

    public EventReporter(Delegate channel, RegistrationHandler registrationHandler, AppInstance app,
                         EligibleMessageManager manager, ClockSource clock, WallClock wallClock) {
        this.channel = channel;
        this.registrationHandler = registrationHandler;
        this.app = app;
        this.manager = manager;
        this.clock = clock;
        this.wallClock = wallClock;
    }
}

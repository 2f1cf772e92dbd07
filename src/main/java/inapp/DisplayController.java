package inapp;

import android.app.Application;

import core.AppInstance;

import provide.ValueProvider;

import timing.ClockSource;

// Plain form of a library-internal type used by the library copies in providers.
/** Controls the display of messages. */
public class DisplayController {
    public final ValueProvider settingsProvider;
    public final AppInstance app;
    public final Application application;
    public final ClockSource clock;
    public final DisplayTracker tracker;

    public DisplayController(ValueProvider settingsProvider, AppInstance app, Application application,
                             ClockSource clock, DisplayTracker tracker) {
        this.settingsProvider = settingsProvider;
        this.app = app;
        this.application = application;
        this.clock = clock;
        this.tracker = tracker;
    }
}

package app.component;

import app.source.InstanceSource;

/**
 * Provides the clock of the component graph: the current time in milliseconds.
 */
public enum ClockModule implements InstanceSource {
    INSTANCE;

    @Override
    public Object get() {
        return System.currentTimeMillis();
    }
}

package app.source;

import app.inject.Provider;

/**
 * A provider of one object in a component graph.
 */
public interface InstanceSource extends Provider {
}

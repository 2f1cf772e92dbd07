/*
 * Mutable holder of six providers, all null until assigned from outside; it neither builds nor
 * calls them.
 */
package app.component;

import app.binding.ContextProvider;
import app.source.InstanceSource;

/**
 * The providers of one component graph.
 */
public final class ComponentGraph {
    public InstanceSource clock;
    public ContextProvider context;
    public InstanceSource wrapper;
    public ContextProvider contextFactory;
    public InstanceSource service;
    public InstanceSource factory;
}

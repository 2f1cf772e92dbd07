/*
 * Builds the application's object graph once, in its constructor, from the module objects it
 * receives, and exposes each result as a public Provider field that ComponentProvider reads by
 * index. Each factory is passed through DoubleCheck.of before it is stored or handed to another
 * factory. Factories that need other objects receive earlier providers rather than modules, so
 * many fields chain back to applicationProvider. The trailing int given to a shared factory class
 * picks which variant it builds, so one class such as SchedulerFactory or ObservableFactory serves
 * several fields.
 */
package app.di;

import app.base.EmptyModule;

import app.core.CompositeFactory;
import app.core.ProviderFactory;
import app.core.SessionFactory;

import app.data.DataModule;

import app.inject.DoubleCheck;
import app.inject.ModuleFactory;

import cache.ImageCache;

import app.passport.callback.ResponseCallback;

import uuid.PayUuidUtil;

import app.provider.Provider;

import modules.ApplicationModule;

import providers.NetworkModule;
import providers.CacheFileFactory;
import providers.ContextProviderFactory;
import providers.CallbackModule;
import providers.NullCheckedProviderFactory;
import providers.ObservableFactory;
import providers.SchedulerFactory;

import storage.StorageModule;

public final class AppComponent {
    public final Provider applicationProvider;
    public final Provider loaderProvider;
    public final Provider contextProvider;
    public final Provider clientProvider;
    public final Provider configProvider;
    public final Provider repositoryProvider;
    public final Provider accountProvider;
    public final Provider sessionProvider;
    public final Provider cacheProvider;
    public final Provider converterProvider;
    public final Provider interceptorProvider;
    public final Provider dispatcherProvider;
    public final SchedulerFactory moduleInstance;
    public final Provider userProvider;
    public final Provider tokenProvider;
    public final Provider serviceProvider;
    public final Provider factoryProvider;


    /**
     * navHostModule, requestModule and schedulerModule share the PayUuidUtil type, so the compiler
     * cannot catch two of them swapped at the call site. Assignment order matters too: Java
     * rejects reading a final field by name before it is assigned, so moving a line above the one
     * that sets its input provider stops the class compiling.
     */
    public AppComponent(PayUuidUtil navHostModule, NetworkModule networkModule, ApplicationModule applicationModule,
                 DataModule loaderModule, ResponseCallback eventBusModule, PayUuidUtil requestModule,
                 StorageModule storageModule, CallbackModule callbackModule, PayUuidUtil schedulerModule,
                 ImageCache interceptorModule) {
        this.applicationProvider = DoubleCheck.of(new ContextProviderFactory(applicationModule, 1));
        this.loaderProvider = DoubleCheck.of(new ProviderFactory(applicationProvider, 2));
        this.contextProvider = DoubleCheck.of(new ProviderFactory(navHostModule, DoubleCheck.of(new ModuleFactory(2,
                navHostModule)), 6));
        this.clientProvider = DoubleCheck.of(new SchedulerFactory(1, networkModule));
        this.configProvider = DoubleCheck.of(new SchedulerFactory(0, networkModule));
        // Combines the two stored network providers with a third SchedulerFactory variant that is
        // built here and kept in no field.
        this.repositoryProvider = DoubleCheck.of(new CompositeFactory(clientProvider, configProvider,
                DoubleCheck.of(new SchedulerFactory(2, networkModule)), 1));
        this.accountProvider = DoubleCheck.of(new ProviderFactory(
                loaderModule, applicationProvider, 5));
        this.sessionProvider = DoubleCheck.of(new ObservableFactory(eventBusModule, 0));
        this.cacheProvider = DoubleCheck.of(new ObservableFactory(eventBusModule, 1));
        this.converterProvider = DoubleCheck.of(new NullCheckedProviderFactory(interceptorModule, 0));
        this.interceptorProvider = DoubleCheck.of(new ProviderFactory(
                requestModule, converterProvider, 4));
        DoubleCheck.of(new ProviderFactory(requestModule, interceptorProvider, 3));
        this.dispatcherProvider = DoubleCheck.of(new NullCheckedProviderFactory(interceptorModule, 1));
        // moduleInstance is assigned inside this argument list and is not wrapped in DoubleCheck.
        // The same SchedulerFactory object is passed again to SessionFactory below, so this
        // statement must stay above the serviceProvider assignment.
        this.userProvider = DoubleCheck.of(new CompositeFactory(DoubleCheck.of(new CacheFileFactory(
                storageModule, applicationProvider, 0)), applicationProvider,
                moduleInstance = new SchedulerFactory(3, callbackModule), 0));
        this.tokenProvider = DoubleCheck.of(new ProviderFactory(DoubleCheck.of(new CacheFileFactory(storageModule,
                applicationProvider, 1)), 1));
        DoubleCheck.of(EmptyModule.instance);
        this.serviceProvider = DoubleCheck.of(new SessionFactory(DoubleCheck.of(new CacheFileFactory(storageModule,
                applicationProvider, 2)), moduleInstance));
        this.factoryProvider = DoubleCheck.of(new ContextProviderFactory(applicationModule, 0));
    }

}

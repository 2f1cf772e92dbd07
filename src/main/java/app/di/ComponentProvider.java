/*
 * Serves fourteen component outputs through one Provider class: the index given at construction
 * picks which AppComponent provider get() reads. get() fetches the current value from that
 * provider, casts it to the type its slot carries, passes it with a fixed message to
 * CommonUtils.requireNonNull and returns it. The component must be fully constructed before get()
 * runs, since every branch reads one of its fields.
 */
package app.di;

import android.app.Application;

import app.account.Account;

import app.context.AppContext;

import app.core.Cache;
import app.core.Converter;
import app.core.Interceptor;
import app.core.Loader;
import app.core.ModelFactory;
import app.core.Repository;
import app.core.Service;
import app.core.Token;
import app.core.User;

import app.provider.Provider;

import app.support.CommonUtils;

import app.threading.Dispatcher;

public final class ComponentProvider implements Provider {
    /**
     * Fixed at construction. 0 to 12 select the matching case in get(), and every other value,
     * negative or 13 and above, selects the repository.
     */
    public final int index;
    public final AppComponent component;

    /**
     * Holds the component by reference, so get() sees whatever its provider fields return at call
     * time rather than a value taken now.
     */
    public ComponentProvider(AppComponent component, int index) {
        this.index = index;
        this.component = component;
    }

    @Override
    public final Object get() {
        // Each case casts before checking, so a provider that returns the wrong type fails with
        // ClassCastException, while a null passes the cast and reaches the requireNonNull call.
        switch (index) {
            case 0: {
                Converter apiClient = (Converter) component.converterProvider.get();
                CommonUtils.requireNonNull(apiClient, "Cannot return null from a non-@Nullable component method");
                return apiClient;
            }
            case 1: {
                Interceptor passport = (Interceptor) component.interceptorProvider.get();
                CommonUtils.requireNonNull(passport, "Cannot return null from a non-@Nullable component method");
                return passport;
            }
            case 2: {
                // Slots 2 and 10 both return an Account, read from accountProvider and
                // sessionProvider respectively, so the two indexes are not interchangeable.
                Account emptyToJson = (Account) component.accountProvider.get();
                CommonUtils.requireNonNull(emptyToJson, "Cannot return null from a non-@Nullable component method");
                return emptyToJson;
            }
            case 3: {
                // Slot 3 returns the Application from applicationProvider, the same provider that
                // several AppComponent factories take as input.
                Application producerToken = (Application) component.applicationProvider.get();
                CommonUtils.requireNonNull(producerToken, "Cannot return null from a non-@Nullable component method");
                return producerToken;
            }
            case 4: {
                User eventBus = (User) component.userProvider.get();
                CommonUtils.requireNonNull(eventBus, "Cannot return null from a non-@Nullable component method");
                return eventBus;
            }
            case 5: {
                ModelFactory mainThreadBus = (ModelFactory) component.factoryProvider.get();
                CommonUtils.requireNonNull(mainThreadBus, "Cannot return null from a non-@Nullable component method");
                return mainThreadBus;
            }
            case 6: {
                Dispatcher ioBus = (Dispatcher) component.dispatcherProvider.get();
                CommonUtils.requireNonNull(ioBus, "Cannot return null from a non-@Nullable component method");
                return ioBus;
            }
            case 7: {
                AppContext navHostProvider = (AppContext) component.contextProvider.get();
                CommonUtils.requireNonNull(navHostProvider, "Cannot return null from a non-@Nullable component method");
                return navHostProvider;
            }
            case 8: {
                Token callFactory = (Token) component.tokenProvider.get();
                CommonUtils.requireNonNull(callFactory, "Cannot return null from a non-@Nullable component method");
                return callFactory;
            }
            case 9: {
                Loader defaultHttpCallFactory = (Loader) component.loaderProvider.get();
                CommonUtils.requireNonNull(defaultHttpCallFactory, "Cannot return null from a non-@Nullable component method");
                return defaultHttpCallFactory;
            }
            case 10: {
                Account sessionManager = (Account) component.sessionProvider.get();
                CommonUtils.requireNonNull(sessionManager, "Cannot return null from a non-@Nullable component method");
                return sessionManager;
            }
            case 11: {
                Cache filePassportCache = (Cache) component.cacheProvider.get();
                CommonUtils.requireNonNull(filePassportCache, "Cannot return null from a non-@Nullable component method");
                return filePassportCache;
            }
            case 12: {
                Service stringPassportCache = (Service) component.serviceProvider.get();
                CommonUtils.requireNonNull(stringPassportCache, "Cannot return null from a non-@Nullable component method");
                return stringPassportCache;
            }
            // Reached by index 13 and by any index outside 0 to 12, so a mistyped index returns
            // the repository rather than failing.
            default: {
                Repository appRepository = (Repository) component.repositoryProvider.get();
                CommonUtils.requireNonNull(appRepository, "Cannot return null from a non-@Nullable component method");
                return appRepository;
            }
        }
    }
}

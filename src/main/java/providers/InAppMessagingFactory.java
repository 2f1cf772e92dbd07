/*
 * Assembles an EventReporter from collaborators gathered on each get call. The app instance is
 * read straight from the context module's MessagingModule, the transport from the platform holder,
 * and a registration handler, an eligible message manager and a WallClock from their providers. An
 * event channel is opened on the transport, wrapped in a Delegate and passed with the rest to the
 * reporter.
 */
package providers;

import campaign.EligibleMessageManager;

import channel.EventChannel;

import components.Delegate;

import core.AppInstance;

import app.di.ComponentProvider;

import hooks.StartupHook;

import inapp.EventReporter;
import inapp.PayloadTransformer;
import inapp.RegistrationHandler;
import inapp.WallClock;

import inject.InstanceHolder;
import inject.InstanceSource;

import timing.ClockSource;

import transport.PayloadFormat;
import transport.TransportSource;

import transportimpl.DefaultTransportSource;

/**
 * 为 {@link EventReporter} 提供注入类
 */
public final class InAppMessagingFactory implements InstanceSource {

  public final ModuleProviderFactory contextModule;

  public final InstanceHolder platformProvider;

  public final ComponentProvider settingsProvider;

  public final ModuleProviderFactory eventModule;

  public final ComponentProvider sessionProvider;

  public InAppMessagingFactory(
     ModuleProviderFactory contextModule,
     InstanceHolder platformProvider,
     ComponentProvider settingsProvider,
     ModuleProviderFactory eventModule,
     StartupHook clock,
     ComponentProvider sessionProvider) {
    this.contextModule = contextModule;
    this.platformProvider = platformProvider;
    this.settingsProvider = settingsProvider;
    this.eventModule = eventModule;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public final Object get() {
    // Reads the module field directly instead of calling contextModule.get(), so that factory's
    // index plays no part here.
    AppInstance app = (AppInstance) contextModule.module.app;
    // The holder's instance must be a DefaultTransportSource, since the channel is opened through
    // that class; any other transport fails the cast below.
    TransportSource transport = (TransportSource) platformProvider.instance;
    RegistrationHandler registrationHandler = (RegistrationHandler) settingsProvider.get();
    EligibleMessageManager manager = (EligibleMessageManager) eventModule.get();
    // A new ClockSource is made here for each reporter rather than taken from a provider.
    ClockSource clock = new ClockSource();
    WallClock wallClock = (WallClock) sessionProvider.get();
    PayloadTransformer transformer = new PayloadTransformer(21);
    // The channel gets this literal name and a proto payload format, with a PayloadTransformer
    // built with 21 passed along.
    EventChannel channel = ((DefaultTransportSource) transport).openChannel("FIREBASE_INAPPMESSAGING", new PayloadFormat("proto"), transformer);
    return new EventReporter(
     new Delegate(19, channel),
            registrationHandler,
            app,
            manager,
            clock,
            wallClock);
  }

}

/*
 * Builds a new DisplayController on each get call from the Application and DisplayTracker given by
 * two providers, the settings provider itself, and the app instance and clock held by the
 * messaging module. Nothing is cached, so every call queries the providers again.
 */
package providers;

import android.app.Application;

import core.AppInstance;

import app.di.ComponentProvider;

import inapp.DisplayController;
import inapp.DisplayTracker;

import inject.InstanceSource;

import modules.MessagingModule;

import provide.ValueProvider;

import timing.ClockSource;

public final class ApplicationFactory implements InstanceSource {
  public final MessagingModule module;
  public final ValueProvider settingsProvider;
  public final ComponentProvider applicationProvider;
  public final ComponentProvider dataProvider;

  public ApplicationFactory(
      MessagingModule module,
      ValueProvider settingsProvider,
      ComponentProvider applicationProvider,
      ComponentProvider dataProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public final Object get() {
    Application application = (Application) applicationProvider.get();
    DisplayTracker data = (DisplayTracker) dataProvider.get();
    // The module's fields are read directly and cast; a value of another type fails here with
    // ClassCastException.
    AppInstance app = (AppInstance) module.app;
    ClockSource clock = (ClockSource) module.clockSource;
    return new DisplayController(settingsProvider, app, application, clock, data);
  }

}

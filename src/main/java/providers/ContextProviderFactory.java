/*
 * Supplies a new WallClock for index 0, or for any other index the module's Application, which is
 * passed through NullChecks.checkNotNull before being returned.
 */
package providers;

import android.app.Application;

import core.NullChecks;

import inapp.WallClock;

import inject.InstanceSource;

import modules.ApplicationModule;

/**
 * 为 {@link WallClock} 提供注入类
 * 为 {@link Application} 提供注入类
 */
public final class ContextProviderFactory implements InstanceSource {
  public final int index;
  public final ApplicationModule module;

  public ContextProviderFactory(ApplicationModule module, int index) {
    this.index = index;
    this.module = module;
  }

  @Override
  public final Object get() {
    if(index == 0){
      // A new instance per call; callers share no clock object.
      return new WallClock();
    }
    Application application = module.application;
    NullChecks.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
    return application;
  }
}

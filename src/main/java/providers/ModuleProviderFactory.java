/*
 * Serves one of three values from a MessagingModule by index: 0 returns the app instance, 1
 * returns the eligibility manager after a null check, and any other index builds a new
 * DisplayHandler around the app instance on each call.
 */
package providers;

import campaign.EligibleMessageManager;

import core.AppInstance;
import core.NullChecks;

import inapp.DisplayHandler;

import inject.InstanceSource;

import modules.MessagingModule;

public final class ModuleProviderFactory implements InstanceSource {
  public final int index;
  public final MessagingModule module;
  public ModuleProviderFactory(MessagingModule module, int index) {
    this.index = index;
    this.module = module;
  }

  @Override
  public final Object get() {

    switch (index){
      case 0:
        // The app instance is returned as stored, without the null check the manager gets.
        return (AppInstance) module.app;
      case 1:
        EligibleMessageManager manager = (EligibleMessageManager) module.eligibilityManager;
        NullChecks.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
        return manager;
    }
    return new DisplayHandler((AppInstance) module.app);
  }
}

/*
 * Supplies a FileStore for the Application from the provider, with the file name picked by index:
 * 0 and 1 select their own files and any other index falls to the third.
 */
package providers;

import android.app.Application;

import inapp.FileStore;

import inject.InstanceSource;

import provide.ValueProvider;

import storage.StorageModule;

/**
 * 为 {@link FileStore} 提供注入类
 */
public final class CacheFileFactory implements InstanceSource {
  public final int index;
  public final StorageModule cacheModule;
  public final ValueProvider applicationProvider;

  public CacheFileFactory(
          StorageModule cacheModule, ValueProvider applicationProvider, int index) {
    this.index = index;
    this.cacheModule = cacheModule;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public final Object get() {
    // The Application is fetched on each call and a new FileStore is built each time, so callers
    // do not share one store object.
    if(index == 0){
      Application application = (Application) applicationProvider.get();
      return new FileStore(application, "fiam_eligible_campaigns_cache_file");
    }
    if (index ==1) {
      Application application = (Application) applicationProvider.get();
      return new FileStore(application, "fiam_impressions_store_file");
    }
    // Every index other than 0 and 1, negatives included, reaches this store.
    Application application = (Application) applicationProvider.get();
    return new FileStore(application, "rate_limit_store_file");
  }
}

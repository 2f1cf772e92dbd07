/*
 * Hands out one of the two values held in an ImageCache: index 0 gives primary as a
 * RegistrationHandler and any other index gives secondary as an ImageLoadCallback. Both go through
 * NullChecks.checkNotNull before being returned, and a value of another type fails the cast.
 */
package providers;

import cache.ImageCache;

import core.NullChecks;

import image.ImageLoadCallback;

import inapp.RegistrationHandler;

import inject.InstanceSource;

/**
 * 从 {@link ImageCache} 中取出 {@link RegistrationHandler} 或 {@link ImageLoadCallback}
 */
public final class NullCheckedProviderFactory implements InstanceSource {
  public final int index;
  public final ImageCache module;
  public NullCheckedProviderFactory(ImageCache module,int index) {
    this.index = index;
    this.module = module;
  }
  @Override
  public final Object get() {
    if(index==0){
      RegistrationHandler handler = (RegistrationHandler) module.primary;
      NullChecks.checkNotNull(handler, "Cannot return null from a non-@Nullable @Provides method");
      return handler;
    }
    ImageLoadCallback callback = (ImageLoadCallback) module.secondary;
    NullChecks.checkNotNull(callback, "Cannot return null from a non-@Nullable @Provides method");
    return callback;
  }

}

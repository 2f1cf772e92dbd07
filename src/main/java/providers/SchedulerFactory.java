/*
 * Returns a value picked by index: the two ServiceLocator work schedulers, the main thread
 * LooperScheduler, or a new ClockSource. The no-argument constructor's index 4, like any other
 * unmatched index, gives a new ActionHandler of kind 4.
 */
package providers;

import app.concurrent.ServiceLocator;

import core.NullChecks;

import inject.InstanceSource;

import scheduling.LooperScheduler;
import scheduling.MainThread;

import stream.WorkScheduler;

import timing.ClockSource;

public final class SchedulerFactory implements InstanceSource {

  public final int index;

  public SchedulerFactory() {
    index = 4;
  }

  /**
   * param is not stored; only index affects get.
   */
  public SchedulerFactory(int index, Object param){
    this.index = index;
  }


  @Override
  public final Object get() {
    switch (index){
      case 0:
        WorkScheduler primary = ServiceLocator.primary;
        NullChecks.checkNotNull(primary, "Cannot return null from a non-@Nullable @Provides method");
        return primary;
      case 1:
        WorkScheduler secondary = ServiceLocator.secondary;
        NullChecks.checkNotNull(secondary, "Cannot return null from a non-@Nullable @Provides method");
        return secondary;
      case 2:
        LooperScheduler scheduler = MainThread.scheduler;
        // A missing main scheduler throws NullPointerException with the message scheduler == null
        // directly, without going through NullChecks.
        if (scheduler != null) {
          return scheduler;
        } else {
          throw new NullPointerException("scheduler == null");
        }
      case 3:
        return new ClockSource();
      default:
        return new ActionHandler(4);
    }
  }
}

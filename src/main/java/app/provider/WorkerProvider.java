/*
 * Factory that builds a new TaskWorker on every get call. Each time, it asks each of its four
 * suppliers for a value and passes them in this order: executor, data store, worker config and
 * task config.
 */
package app.provider;

import app.builder.FactoryBuilder;
import app.factory.Factory;
import app.inject.Provider;
import app.store.DataStore;
import app.task.TaskConfig;

import java.util.concurrent.Executor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WorkerProvider implements Factory {
  public final Provider<Executor> executorProvider;

  public final Provider<DataStore> dataProvider;

  public final FactoryBuilder workerConfigProvider;

  public final Provider<TaskConfig> taskProvider;

  public WorkerProvider(Provider<Executor> executorProvider,
      Provider<DataStore> dataProvider, FactoryBuilder workerConfigProvider,
      Provider<TaskConfig> taskProvider) {
    this.executorProvider = executorProvider;
    this.dataProvider = dataProvider;
    this.workerConfigProvider = workerConfigProvider;
    this.taskProvider = taskProvider;
  }

  @Override
  public final Object get() {
    // No instance is cached, so two get calls yield two separate workers.
    return new TaskWorker(executorProvider.get(), dataProvider.get(), workerConfigProvider.get(), taskProvider.get());
  }
}

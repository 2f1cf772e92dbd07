/*
 * For index 0, builds a buffered, shared flow over the ResponseCallback module and connects it
 * right away; for any other index, returns the module's target as a CampaignCacheClient.
 */
package providers;

import check.Arguments;

import components.Delegate;

import flow.EmitterFlow;
import flow.MulticastFlow;

import inapp.CampaignCacheClient;

import inject.InstanceSource;

import app.passport.callback.ResponseCallback;

import stream.BufferMode;
import stream.Streams;

/**
 * 为 {@link MulticastFlow} 提供注入类
 * 为 {@link CampaignCacheClient} 提供注入类
 */
public final class ObservableFactory implements InstanceSource {
  public final int index;
  public final ResponseCallback module;

  public ObservableFactory(ResponseCallback module, int index) {
    this.index = index;
    this.module = module;
  }

  @Override
  public final Object get() {
    if(index == 0){
      Delegate source = new Delegate(17, module);
      BufferMode mode = BufferMode.BUFFER;
      int bufferSize = Streams.bufferSize;
      Arguments.requireNonNull(mode, "mode is null");
      // connect is called before returning, so the source starts without waiting for a subscriber;
      // each get call builds and connects a new flow rather than reusing one.
      MulticastFlow flow = new EmitterFlow(source, 0, mode).share();
      flow.connect();
      return flow;
    }
    return (CampaignCacheClient) module.target;
  }

}

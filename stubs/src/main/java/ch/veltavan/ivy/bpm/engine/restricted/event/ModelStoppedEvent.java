package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;

/**
 * Stand-in for the event published when an engine model (process model version) is stopped.
 */
public class ModelStoppedEvent extends BpmEngineEvent
{
  public ModelStoppedEvent(BpmEngineModel source)
  {
    super(source);
  }
}

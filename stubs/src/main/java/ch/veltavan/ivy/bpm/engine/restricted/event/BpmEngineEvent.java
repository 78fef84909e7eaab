package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;

/**
 * Stand-in for the base of all engine events; the source is the engine model (one process model
 * version) the event happened in.
 */
public abstract class BpmEngineEvent
{
  private final BpmEngineModel source;

  protected BpmEngineEvent(BpmEngineModel source)
  {
    this.source = source;
  }

  public BpmEngineModel getSource()
  {
    return source;
  }
}

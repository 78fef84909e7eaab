package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.bpm.engine.restricted.RequestThread;

/**
 * Stand-in for the base of the events about one running request.
 */
public abstract class RequestEvent extends BpmEngineEvent
{
  private final RequestThread requestThread;

  protected RequestEvent(BpmEngineModel source, RequestThread requestThread)
  {
    super(source);
    this.requestThread = requestThread;
  }

  public RequestThread getRequestThread()
  {
    return requestThread;
  }
}

package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.bpm.engine.restricted.RequestThread;

/**
 * Stand-in for the event published when a request stops at a breakpoint.
 */
public class RequestSuspendedEvent extends RequestEvent
{
  public RequestSuspendedEvent(BpmEngineModel source, RequestThread requestThread)
  {
    super(source, requestThread);
  }
}

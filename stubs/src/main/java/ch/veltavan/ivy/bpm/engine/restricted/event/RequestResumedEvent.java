package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.bpm.engine.restricted.RequestThread;

/**
 * Stand-in for the event published when a suspended request goes on.
 */
public class RequestResumedEvent extends RequestEvent
{
  public RequestResumedEvent(BpmEngineModel source, RequestThread requestThread)
  {
    super(source, requestThread);
  }
}

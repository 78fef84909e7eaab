package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.bpm.engine.restricted.model.IProcessElement;

/**
 * Stand-in for the event published when a process element fails.
 */
public class FailedElementExecutionEvent extends ElementExecutionEvent
{
  public FailedElementExecutionEvent(BpmEngineModel source, IProcessElement element)
  {
    super(source, element);
  }
}

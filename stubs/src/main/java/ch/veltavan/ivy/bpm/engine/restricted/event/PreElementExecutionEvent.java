package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.bpm.engine.restricted.model.IProcessElement;
import ch.veltavan.ivy.process.model.value.PID;

/**
 * Stand-in for the event published when a request reaches a process element, before it executes.
 * The input sequence flow is the connector taken to get there; null for a start or for the second
 * entry of an element that returns from its embedded process.
 */
public class PreElementExecutionEvent extends ElementExecutionEvent
{
  private final PID inputSequenceFlowId;

  public PreElementExecutionEvent(BpmEngineModel source, IProcessElement element, PID inputSequenceFlowId)
  {
    super(source, element);
    this.inputSequenceFlowId = inputSequenceFlowId;
  }

  public PID getInputSequenceFlowId()
  {
    return inputSequenceFlowId;
  }
}

package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.bpm.engine.restricted.model.IProcessElement;

/**
 * Stand-in for the event published after a process element has executed.
 */
public class ElementExecutionEvent extends BpmEngineEvent
{
  private final IProcessElement element;

  public ElementExecutionEvent(BpmEngineModel source, IProcessElement element)
  {
    super(source);
    this.element = element;
  }

  public IProcessElement getProcessElement()
  {
    return element;
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[" + element.getId() + "]";
  }
}

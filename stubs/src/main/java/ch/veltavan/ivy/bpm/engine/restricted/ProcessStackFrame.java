package ch.veltavan.ivy.bpm.engine.restricted;

import ch.veltavan.ivy.bpm.engine.restricted.model.IProcessElement;

/**
 * Stand-in for one frame of a request's process stack: a process level (the root process or an
 * embedded sub process) and the element executing in it.
 */
public final class ProcessStackFrame
{
  private volatile IProcessElement executingElement;

  ProcessStackFrame()
  {
  }

  public IProcessElement getExecutingProcessElement()
  {
    return executingElement;
  }

  void setExecutingProcessElement(IProcessElement element)
  {
    this.executingElement = element;
  }
}

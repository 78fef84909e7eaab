package ch.veltavan.glsp.core.debug;

import org.eclipse.glsp.server.actions.Action;

/** Asks the IDE to set a breakpoint on the element, or to remove the one it has. */
public class SetBreakpointAction extends Action
{
  /**
   * The action kind this action is dispatched and deserialized by; the element id names its
   * element.
   */
  public static final String ID = "setBreakpoint";
  private String elementId;

  public SetBreakpointAction()
  {
    super(ID);
  }

  public String getElementId()
  {
    return elementId;
  }

  public void setElementId(String elementId)
  {
    this.elementId = elementId;
  }
}

/*
 * Client action with the id "toggleBreakpoint", carrying an element id and a flag saying whether
 * that element's breakpoint should be disabled. The no-argument constructor and setters allow it
 * to be filled field by field.
 */
package ch.veltavan.glsp.core.debug;

import org.eclipse.glsp.server.actions.Action;

public class ToggleBreakpointAction extends Action
{
  public static final String ID = "toggleBreakpoint";

  private String elementId;
  /**
   * true asks for the breakpoint to be disabled, false for it to be enabled.
   */
  private boolean disable;

  public ToggleBreakpointAction()
  {
    super(ID);
  }

  public ToggleBreakpointAction(String elementId, boolean disable)
  {
    super(ID);
    this.elementId = elementId;
    this.disable = disable;
  }

  public String getElementId()
  {
    return this.elementId;
  }

  public void setElementId(String elementId)
  {
    this.elementId = elementId;
  }

  public boolean isDisable()
  {
    return this.disable;
  }

  public void setDisable(boolean disable)
  {
    this.disable = disable;
  }

}

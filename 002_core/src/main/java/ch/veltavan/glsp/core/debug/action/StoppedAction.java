/*
 * An action of kind stopped that carries one element id; the test harness lists stopped among the
 * kinds the client handles.
 */
package ch.veltavan.glsp.core.debug.action;

import org.eclipse.glsp.server.actions.Action;

public class StoppedAction extends Action
{
  public static final String ID = "stopped";
  private String elementId;

  public StoppedAction()
  {
    super(ID);
  }

  public StoppedAction(String elementId)
  {
    this();
    this.elementId = elementId;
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

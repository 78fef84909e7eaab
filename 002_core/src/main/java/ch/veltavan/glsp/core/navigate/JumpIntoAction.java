/*
 * Carries a request to jump into a diagram element, named by its raw pid string, to
 * JumpIntoHandler; there a blank id means going back to the parent process.
 */
package ch.veltavan.glsp.core.navigate;

import org.eclipse.glsp.server.actions.Action;

public class JumpIntoAction extends Action
{
  public static final String ID = "jumpInto";

  private String elementId;
  /**
   * When true, the handler adds no OriginViewportAction after switching the process shown.
   */
  private boolean noViewportUpdate;

  public JumpIntoAction()
  {
    super(ID);
  }

  public JumpIntoAction(String elementId)
  {
    this(elementId, false);
  }
  
  public JumpIntoAction(String elementId, boolean noViewportUpdate)
  {
    this();
    this.elementId = elementId;
    this.noViewportUpdate = noViewportUpdate;
  }

  public String getElementId()
  {
    return elementId;
  }

  public void setElementId(String elementId)
  {
    this.elementId = elementId;
  }
  
  public boolean isNoViewportUpdate()
  {
    return noViewportUpdate;
  }

  public void setNoViewportUpdate(boolean noViewportUpdate)
  {
    this.noViewportUpdate = noViewportUpdate;
  }
}

package ch.veltavan.glsp.eclipse.editor.action;

import org.eclipse.glsp.server.actions.Action;

/** Asks the IDE to open the Java class behind the element. */
public class GoToSourceAction extends Action
{
  /**
   * The action kind this action is dispatched and deserialized by; the element id names the
   * element.
   */
  public static final String ID = "goToSource";
  private String elementId;

  public GoToSourceAction()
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

package ch.veltavan.glsp.eclipse.editor.action;

import org.eclipse.glsp.server.actions.Action;

/** Asks the IDE to start the request start element. */
public class StartProcessAction extends Action
{
  /**
   * The action kind this action is dispatched and deserialized by; the element id names the start
   * element.
   */
  public static final String ID = "startProcess";
  private String elementId;

  public StartProcessAction()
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

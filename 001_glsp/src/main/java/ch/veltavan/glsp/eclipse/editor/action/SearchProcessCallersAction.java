package ch.veltavan.glsp.eclipse.editor.action;

import org.eclipse.glsp.server.actions.Action;

/** Asks the IDE to search the callers of the start element. */
public class SearchProcessCallersAction extends Action
{
  /**
   * The action kind this action is dispatched and deserialized by; the element id names the start
   * element.
   */
  public static final String ID = "searchProcessCallers";
  private String elementId;

  public SearchProcessCallersAction()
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

/*
 * An action of kind openFormEditor that carries one element id. One constructor fills the id, and
 * the other leaves it for the setter.
 */
package ch.veltavan.glsp.core.navigate;

import org.eclipse.glsp.server.actions.Action;

public class OpenFormEditorAction extends Action
{
  public static final String ID = "openFormEditor";
  private String elementId;

  public OpenFormEditorAction()
  {
    super(ID);
  }

  public OpenFormEditorAction(String elementId)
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

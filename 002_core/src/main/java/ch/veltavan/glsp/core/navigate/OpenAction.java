/*
 * An action of kind open that carries one element id; open is also one of the kinds the test
 * client declares.
 */
package ch.veltavan.glsp.core.navigate;

import org.eclipse.glsp.server.actions.Action;

public class OpenAction extends Action
{
  public static final String ID = "open";
  private String elementId;

  public OpenAction()
  {
    super(ID);
  }

  public OpenAction(String elementId)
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

/*
 * An operation of kind changeIcon that carries one element id and an icon URI. In the tests a URI
 * such as res:/icons/gear.png sets the element's customIconUri, and an empty icon removes it.
 */
package ch.veltavan.glsp.core.icon;

import org.eclipse.glsp.server.operations.Operation;

public class ChangeIconOperation extends Operation
{
  public static final String ID = "changeIcon";
  private String elementId;
  private String icon;

  public ChangeIconOperation()
  {
    super(ID);
  }

  public ChangeIconOperation(String elementId, String icon)
  {
    this();
    this.elementId = elementId;
    this.icon = icon;
  }

  public String getElementId()
  {
    return elementId;
  }

  public void setElementId(String elementId)
  {
    this.elementId = elementId;
  }

  public String getIcon()
  {
    return icon;
  }

  public void setIcon(String icon)
  {
    this.icon = icon;
  }
}

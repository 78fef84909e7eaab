/*
 * Carries a request to change one element's decorator: the id of the element and the decorator
 * name. A blank name asks the handler for the standard decorator.
 */
package ch.veltavan.glsp.core.decorator;

import org.eclipse.glsp.server.operations.Operation;

public class ChangeDecoratorOperation extends Operation
{
  public static final String ID = "changeDecorator";

  private String elementId;

  private String decorator;

  /**
   * Leaves both fields null until the setters fill them. The two-argument constructor chains here,
   * so the kind is always ID.
   */
  public ChangeDecoratorOperation()
  {
    super(ID);
  }

  public ChangeDecoratorOperation(String elementId, String decorator)
  {
    this();
    this.elementId = elementId;
    this.decorator = decorator;
  }

  public String getElementId()
  {
    return elementId;
  }

  public void setElementId(String elementId)
  {
    this.elementId = elementId;
  }

  public String getDecorator()
  {
    return decorator;
  }

  public void setDecorator(String decorator)
  {
    this.decorator = decorator;
  }

}

/*
 * Carries a request to change an embedded activity's type: the id of the diagram element to change
 * and the id of the new type, under the operation kind changeActivityType.
 */
package ch.veltavan.glsp.core.subprocess;

import org.eclipse.glsp.server.operations.Operation;

/**
 * Change the type of an embedded activity element
 */
public class ChangeActivityTypeOperation extends Operation {

  public static final String ID = "changeActivityType";

  private String elementId;

  private String typeId;

  public ChangeActivityTypeOperation() {
    super(ID);
  }

  /**
   * Chains to the no-argument constructor so the operation kind is set before both fields are
   * filled.
   */
  public ChangeActivityTypeOperation(String elementId, String typeId) {
    this();
    this.elementId = elementId;
    this.setTypeId(typeId);
  }

  public String getElementId() {
    return elementId;
  }

  public void setElementId(String elementId) {
    this.elementId = elementId;
  }

  public String getTypeId() {
    return typeId;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }
}

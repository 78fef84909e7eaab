/*
 * An operation of kind unwrapSubprocess that carries the id of one element. Both constructors set
 * the kind; the second also sets the id.
 */
package ch.veltavan.glsp.core.subprocess;

import org.eclipse.glsp.server.operations.Operation;

public class UnwrapSubprocessOperation extends Operation {
  public static final String ID = "unwrapSubprocess";
  private String elementId;

  public UnwrapSubprocessOperation() {
    super(ID);
  }

  public UnwrapSubprocessOperation(String elementId) {
    this();
    this.elementId = elementId;
  }

  public String getElementId() {
    return elementId;
  }

  public void setElementId(String elementId) {
    this.elementId = elementId;
  }
}

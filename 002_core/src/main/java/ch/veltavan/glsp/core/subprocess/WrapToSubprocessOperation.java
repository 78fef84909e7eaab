/*
 * An operation of kind wrapToSubprocess that carries the ids of several elements. The list
 * reference is stored as given, and the getter returns the same list.
 */
package ch.veltavan.glsp.core.subprocess;

import java.util.List;

import org.eclipse.glsp.server.operations.Operation;

public class WrapToSubprocessOperation extends Operation {
  public static final String ID = "wrapToSubprocess";
  private List<String> elementIds;

  public WrapToSubprocessOperation() {
    super(ID);
  }

  public WrapToSubprocessOperation(List<String> elementIds) {
    this();
    this.elementIds = elementIds;
  }

  public List<String> getElementIds() {
    return elementIds;
  }

  public void setElementIds(List<String> elementIds) {
    this.elementIds = elementIds;
  }
}

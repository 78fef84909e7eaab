/*
 * Client operation with id "autoBendEdge" that names the target edge by its element id string; the
 * no-argument constructor leaves that id null.
 */
package ch.veltavan.glsp.core.edge;

import org.eclipse.glsp.server.operations.Operation;

@SuppressWarnings("restriction")
public class AutoBendEdgeOperation extends Operation
{
  public final static String ID = "autoBendEdge";
  
  private String elementId;

  public AutoBendEdgeOperation()
  {
    super(AutoBendEdgeOperation.ID);
  }
  
  public AutoBendEdgeOperation(String elementId)
  {
    // Chains to the no-argument constructor so the operation id is always set.
    this();
    setElementId(elementId);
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

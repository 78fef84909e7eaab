/*
 * Client operation with id "straightenEdge" that names the target edge by its element id string;
 * the no-argument constructor leaves that id null.
 */
package ch.veltavan.glsp.core.edge;

import org.eclipse.glsp.server.operations.Operation;

@SuppressWarnings("restriction")
public class StraightenEdgeOperation extends Operation
{
  public final static String ID = "straightenEdge";
  
  private String elementId;

  public StraightenEdgeOperation()
  {
    super(StraightenEdgeOperation.ID);
  }
  
  public StraightenEdgeOperation(String elementId)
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

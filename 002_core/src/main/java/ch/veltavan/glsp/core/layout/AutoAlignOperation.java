/*
 * An operation of kind autoAlign that carries the ids of the elements it acts on. Both
 * constructors set the kind; the list is kept as given.
 */
package ch.veltavan.glsp.core.layout;

import java.util.List;

import org.eclipse.glsp.server.operations.Operation;

public class AutoAlignOperation extends Operation
{
  public static final String ID = "autoAlign";
  private List<String> elementIds;

  public AutoAlignOperation()
  {
    super(ID);
  }

  public AutoAlignOperation(List<String> elementIds)
  {
    this();
    this.elementIds = elementIds;
  }

  public List<String> getElementIds()
  {
    return elementIds;
  }

  public void setElementIds(List<String> elementIds)
  {
    this.elementIds = elementIds;
  }
}

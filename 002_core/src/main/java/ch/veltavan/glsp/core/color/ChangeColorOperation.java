/*
 * Carries one colour change: the ids of the elements, the colour's name and value, and the name of
 * the colour it replaces. Both constructors set the kind to changeColor.
 * ClipboardAndAppearanceJobsTest sends it both with ids, name and value, and with an empty id
 * list, an empty name and only oldColor set.
 */
package ch.veltavan.glsp.core.color;

import java.util.List;

import org.eclipse.glsp.server.operations.Operation;

public class ChangeColorOperation extends Operation
{
  /**
   * The kind the client sends for this operation, as in 'kind':'changeColor' in the tests.
   */
  public static final String ID = "changeColor";
  private List<String> elementIds;
  private String colorName;
  private String color;
  private String oldColor;

  public ChangeColorOperation()
  {
    super(ID);
  }

  public ChangeColorOperation(List<String> elementIds, String colorName, String color, String oldColor)
  {
    this();
    this.elementIds = elementIds;
    this.colorName = colorName;
    this.color = color;
    this.oldColor = oldColor;
  }

  public List<String> getElementIds()
  {
    return elementIds;
  }

  public void setElementIds(List<String> elementIds)
  {
    this.elementIds = elementIds;
  }

  public String getColorName()
  {
    return colorName;
  }

  public void setColorName(String colorName)
  {
    this.colorName = colorName;
  }

  public String getColor()
  {
    return color;
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public String getOldColor()
  {
    return oldColor;
  }

  public void setOldColor(String oldColor)
  {
    this.oldColor = oldColor;
  }
}

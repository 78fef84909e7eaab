/*
 * Stores a shape's custom icon URI in a node's args under "customIconUri". The arg is added only
 * when IconUrlHelper returns a non-null value, so shapes without a custom icon have no such key.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.glsp.core.util.IconUrlHelper;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;

import org.eclipse.glsp.graph.GNode;

public class GModelIconHelper
{
  public static final String CUSTOM_ICON_URI = "customIconUri";

  public static void addIcon(DiagramShape shape, GNode gNode)
  {
    String icon = IconUrlHelper.iconUri(shape);
    if (icon != null)
    {
      gNode.getArgs().put(CUSTOM_ICON_URI, icon);
    }
  }

}

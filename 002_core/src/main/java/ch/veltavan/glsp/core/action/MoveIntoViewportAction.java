/*
 * Action naming elements to bring into the viewport, with flags for animation and for keeping the
 * current zoom; the no-arg constructor sets only the ID, leaving the list null and both flags
 * false.
 */
package ch.veltavan.glsp.core.action;

import java.util.List;

import org.eclipse.glsp.server.actions.Action;

public class MoveIntoViewportAction extends Action
{
  public static final String ID = "moveIntoViewport";

  private List<String> elementIds;
  private boolean animate;
  private boolean retainZoom;

  public MoveIntoViewportAction()
  {
    super(ID);
  }

  public MoveIntoViewportAction(List<String> elementIds, boolean animate, boolean retainZoom)
  {
    this();
    // The list is stored as given, not copied, so later changes by the caller show through.
    this.elementIds = elementIds;
    this.animate = animate;
    this.retainZoom = retainZoom;
  }

  public List<String> getElementIds()
  {
    return elementIds;
  }

  public void setElementIds(List<String> elementIds)
  {
    this.elementIds = elementIds;
  }

  public boolean isAnimate()
  {
    return animate;
  }

  public void setAnimate(boolean animate)
  {
    this.animate = animate;
  }

  public boolean isRetainZoom()
  {
    return retainZoom;
  }

  public void setRetainZoom(boolean retainZoom)
  {
    this.retainZoom = retainZoom;
  }
}

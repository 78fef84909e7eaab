/*
 * Action of kind "originViewport" returned after switching into a sub-process. Its flag says
 * whether the viewport reset is animated; it defaults to false.
 */
package ch.veltavan.glsp.core.subprocess;

import org.eclipse.glsp.server.actions.Action;

public class OriginViewportAction extends Action
{
  public static final String ID = "originViewport";

  private boolean animate;

  public OriginViewportAction()
  {
    super(ID);
  }

  public OriginViewportAction(boolean animate)
  {
    super(ID);
    this.animate = animate;
  }

  public void setAnimate(boolean animate)
  {
    this.animate = animate;
  }

  public boolean isAnimate()
  {
    return animate;
  }
}

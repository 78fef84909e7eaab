/*
 * Action asking to move the viewport to its origin, optionally animated; animate stays false when
 * the no-arg constructor is used.
 */
package ch.veltavan.glsp.core.action;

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
    this();
    this.animate = animate;
  }

  public boolean isAnimate()
  {
    return animate;
  }

  public void setAnimate(boolean animate)
  {
    this.animate = animate;
  }
}

package ch.veltavan.glsp.core.subprocess;

import org.eclipse.glsp.server.actions.Action;

/**
 * Sent after jumping into a process; animate is false on that path.
 */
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

  /**
   * Despite its name, this accessor pair reads and writes the animate flag.
   */
  public void setProcessId(boolean animate)
  {
    this.animate = animate;
  }

  public boolean getProcessId()
  {
    return animate;
  }
}

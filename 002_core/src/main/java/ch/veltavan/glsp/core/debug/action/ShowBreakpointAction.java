/*
 * A GLSP action with id "showBreakpoints" that carries a diagram's breakpoints to the client,
 * together with a flag for a globally disabled breakpoint manager. The no-argument constructor and
 * the setters let it be filled field by field; the list stays null until it is set.
 */
package ch.veltavan.glsp.core.debug.action;

import java.util.List;

import org.eclipse.glsp.server.actions.Action;

@SuppressWarnings("restriction")
public class ShowBreakpointAction extends Action
{
  public static final String ID = "showBreakpoints";
  private List<ElementBreakpoint> elementBreakpoints;
  /**
   * True when every breakpoint is switched off at once, independent of each entry's own flag.
   */
  private boolean globalDisabled;

  public ShowBreakpointAction()
  {
    super(ID);
  }

  public ShowBreakpointAction(List<ElementBreakpoint> elementBreakpoints, boolean globalDisabled)
  {
    super(ID);
    this.elementBreakpoints = elementBreakpoints;
    this.globalDisabled = globalDisabled;
  }

  public List<ElementBreakpoint> getElementBreakpoints()
  {
    return elementBreakpoints;
  }

  public void setElementBreakpoints(List<ElementBreakpoint> elementBreakpoints)
  {
    this.elementBreakpoints = elementBreakpoints;
  }

  public boolean isGlobalDisabled()
  {
    return globalDisabled;
  }

  public void setGlobalDisabled(boolean globalDisabled)
  {
    this.globalDisabled = globalDisabled;
  }
}

/*
 * Action of kind "jumpOutViewport" returned after jumping out, carrying the id of the parent
 * process now shown. The no-argument constructor leaves processId null.
 */
package ch.veltavan.glsp.core.subprocess;

import org.eclipse.glsp.server.actions.Action;

public class JumpOutViewportAction extends Action {

  public static final String ID = "jumpOutViewport";

  private String processId;

  public JumpOutViewportAction()
  {
    super(ID);
  }

  public JumpOutViewportAction(String processId)
  {
    super(ID);
    this.processId = processId;
  }

  public void setProcessId(String processId) {
    this.processId = processId;
  }

  public String getProcessId() {
    return processId;
  }
}

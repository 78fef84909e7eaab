/*
 * A client action with the kind "invoke-select-all" and no data beyond its kind.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import org.eclipse.glsp.server.actions.Action;

public class InvokeSelectAllAction extends Action {

  public static final String ID = "invoke-select-all";

  public InvokeSelectAllAction() {
    super(ID);
  }
}

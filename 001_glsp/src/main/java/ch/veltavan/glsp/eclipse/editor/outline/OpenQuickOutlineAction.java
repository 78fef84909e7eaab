/*
 * Parameterless action that carries only its ID and requests the quick outline.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import org.eclipse.glsp.server.actions.Action;

public class OpenQuickOutlineAction extends Action {

  public static final String ID = "openQuickOutline";

  public OpenQuickOutlineAction() {
    super(ID);
  }

}

/*
 * An action with no payload, identified by openInsertExtension.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import org.eclipse.glsp.server.actions.Action;

public class OpenInsertExtensionAction extends Action
{
  public static final String ID = "openInsertExtension";

  public OpenInsertExtensionAction()
  {
    super(ID);
  }
}

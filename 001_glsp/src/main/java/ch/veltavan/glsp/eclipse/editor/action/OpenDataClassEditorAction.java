/*
 * An action with no payload, identified by openDataClassEditor.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import org.eclipse.glsp.server.actions.Action;

public class OpenDataClassEditorAction extends Action
{
  public static final String ID = "openDataClassEditor";

  public OpenDataClassEditorAction()
  {
    super(ID);
  }
}

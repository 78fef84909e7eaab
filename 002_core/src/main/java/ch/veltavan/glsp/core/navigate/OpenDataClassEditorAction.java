/*
 * A request without parameters to open the data class of the process being shown.
 */
package ch.veltavan.glsp.core.navigate;

import org.eclipse.glsp.server.actions.Action;

public class OpenDataClassEditorAction extends Action
{
  public static final String ID = "openDataClassEditor";

  public OpenDataClassEditorAction()
  {
    super(ID);
  }
}

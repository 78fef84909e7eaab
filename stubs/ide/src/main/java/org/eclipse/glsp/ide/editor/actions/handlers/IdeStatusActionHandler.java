package org.eclipse.glsp.ide.editor.actions.handlers;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.StatusAction;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.swt.widgets.Display;

/** Stand-in: a server status for the client is handed to its editor's diagram composite. */
public class IdeStatusActionHandler extends AbstractActionHandler<StatusAction>
{
  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(StatusAction action)
  {
    var editor = GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry().getGLSPEditorOrThrow(modelState.getClientId());
    Display.getDefault().asyncExec(() -> editor.getDiagram().showServerStatus(action));
    return none();
  }
}

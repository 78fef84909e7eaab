package org.eclipse.glsp.ide.editor.actions.handlers;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.SetDirtyStateAction;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.swt.widgets.Display;

/** Stand-in: the dirty state the server sends to the client becomes the editor's dirty state. */
public class IdeSetDirtyStateActionHandler extends AbstractActionHandler<SetDirtyStateAction>
{
  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(SetDirtyStateAction action)
  {
    var editor = GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry().getGLSPEditorOrThrow(modelState.getClientId());
    Display.getDefault().asyncExec(() -> editor.setDirty(action.isDirty()));
    return none();
  }
}

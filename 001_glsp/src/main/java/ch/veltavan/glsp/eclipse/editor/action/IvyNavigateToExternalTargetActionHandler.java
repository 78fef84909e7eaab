/*
 * Handles a navigation request from the diagram by opening the target process file in a process
 * editor and selecting one of its elements. It finds the editor of this session through the client
 * id in the injected model state, and resolves the target's URI as a path under that editor's
 * workspace root. It then opens the file on the same workbench page, later on the SWT thread. The
 * handler answers with no actions. A failure to open is only logged.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.awt.swt.SwtRunnable;
import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditor;
import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditorProvider;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.navigation.NavigateToExternalTargetAction;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Opens the target of a navigation (a process file named by its workspace path) in a process
 * editor of the same workbench page and selects the target's first element there.
 */
public class IvyNavigateToExternalTargetActionHandler extends AbstractActionHandler<NavigateToExternalTargetAction> {
  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(NavigateToExternalTargetAction action) {
    // The editor is found by the session's client id, so the action must come from a session whose
    // editor the provider knows.
    var editor = IvyGlspDiagramEditorProvider.getEditor(modelState.getClientId());
    var target = action.getTarget();
    // The target URI is read as an OS path string and looked up from the workspace root, so it is
    // taken as a workspace path.
    var file = editor.getFile().getWorkspace().getRoot().getFile(IPath.fromOSString(target.getUri()));
    // Opening an editor is UI work, so it is queued on the SWT thread; executeAction returns
    // before the editor is open.
    new SwtRunnable() {
      @Override
      public void run() {
        try {
          var opened = (IvyGlspDiagramEditor) editor.getSite().getPage()
                  .openEditor(new FileEditorInput(file), IvyGlspDiagramEditor.class.getName());
          // Only the first id is selected; a null or empty list opens the editor without a
          // selection.
          if (target.getElementIds() != null && !target.getElementIds().isEmpty()) {
            opened.selectElement(target.getElementIds().get(0));
          }
        } catch (PartInitException ex) {
          // The error is logged and not rethrown, so the client gets no answer about the failure.
          GLSPIdeEditorPlugin.error("Could not open " + file, ex);
        }
      }
    }.asyncExec();
    return none();
  }
}

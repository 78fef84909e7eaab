/*
 * Handles the open-data-class-editor action. It finds the IDE diagram editor registered under this
 * model's client id, takes that editor's workbench site and the process shown in the diagram, and
 * opens the process data class editor on that site. It returns no follow-up actions.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.designer.process.util.ProcessDataClassEditor;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.ide.editor.ui.GLSPDiagramEditor;
import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.ui.IWorkbenchPartSite;

public class OpenDataClassEditorActionHandler extends AbstractActionHandler<OpenDataClassEditorAction> {

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(OpenDataClassEditorAction actualAction) {
    // Throws if no editor is registered for the client id.
    GLSPDiagramEditor editor = GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry()
        .getGLSPEditorOrThrow(modelState.getClientId());
    IWorkbenchPartSite site = editor.getSite();
    ch.veltavan.ivy.process.model.Process process = IvyProcessStorage.getDiagram(modelState).getProcess();
    ProcessDataClassEditor.open(process, site);
    return none();
  }
}

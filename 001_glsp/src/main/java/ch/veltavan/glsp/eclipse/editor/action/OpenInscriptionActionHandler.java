/*
 * Handles OpenInscriptionAction by resolving the target element and opening its inscription in the
 * shell of the IDE editor bound to this model's client. A blank element id means the process
 * itself; any other id is looked up by pid through the whole model, nested levels included. The
 * model's read-only state sets both dialog flags.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.eclipse.editor.ProcessInscription;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.EmbeddedProcess;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.ide.editor.ui.GLSPDiagramEditor;
import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;

public class OpenInscriptionActionHandler extends AbstractActionHandler<OpenInscriptionAction> {

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(OpenInscriptionAction actualAction) {
    GLSPDiagramEditor editor = GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry()
        .getGLSPEditorOrThrow(modelState.getClientId());
    var shell = editor.getSite().getShell();
    BaseElement element;
    // An empty or whitespace-only id selects the process rather than a single element.
    if (actualAction.getElementId().isBlank()) {
      element = fromProcess();
    } else {
      element = IvyProcessStorage.getProcessEditModel(modelState).getResourceDataModel().getModel()
          .search().pid(PID.of(actualAction.getElementId())).findOneDeep();
    }
    // A read-only model gives canModify false and isImmutable true; a writable model gives the
    // reverse.
    ProcessInscription.openInscription(shell, element, !modelState.isReadonly(), modelState.isReadonly());
    return none();
  }

  private BaseElement fromProcess() {
    ch.veltavan.ivy.process.model.Process process = IvyProcessStorage.getDiagram(modelState).getProcess();
    // For an embedded process, the inscription belongs to the element that embeds it, not to the
    // inner process.
    if (process instanceof EmbeddedProcess embedded) {
      return embedded.getEmbeddedProcessElement();
    }
    return process;
  }
}

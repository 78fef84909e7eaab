/*
 * Forwards diagram selection changes from the GLSP client to the Eclipse editor's selection, so
 * workbench views can follow it. It keeps the last forwarded id list and ignores a repeat of it,
 * as well as any change that deselects the marquee tool. It maps the ids to process node elements
 * and drops those that cannot be resolved. The structured selection is then set asynchronously on
 * the SWT UI thread.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.awt.swt.SwtRunnable;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.List;
import java.util.Objects;

import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.SelectAction;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class IdeSelectActionHandler extends AbstractActionHandler<SelectAction> {
  /**
   * Appended to the root id to form the marquee tool's element id, for example root "r1" gives
   * "r1_marquee".
   */
  private static final String MARQUEE_TOOL_POSTFIX = "_marquee";

  @Inject
  protected GModelState modelState;

  /**
   * Handler-instance state: the id list most recently forwarded. It is null until the first
   * selection is sent.
   */
  private List<String> lastSelection;

  @Override
  protected List<Action> executeAction(SelectAction actualAction) {
    var diagram = IvyProcessStorage.getDiagram(modelState);
    List<String> selection = actualAction.getSelectedElementsIDs();
    String marqueeId = modelState.getRoot().getId() + MARQUEE_TOOL_POSTFIX;
    // List equality depends on order, so [a, b] after [a, b] is skipped, while [b, a] is forwarded
    // again. A change that deselects the marquee is skipped without updating lastSelection.
    if (selection.equals(lastSelection) || actualAction.getDeselectedElementsIDs().contains(marqueeId)) {
      return none();
    }
    lastSelection = selection;

    setSelection(diagram, selection);
    return none();
  }

  private void setSelection(Diagram diagram, List<String> selection) {
    var elementSelection = elementSelection(diagram, selection);
    // Throws when no GLSP editor is registered for this client id.
    var glspEditor = GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry().getGLSPEditorOrThrow(modelState.getClientId()).getDiagram();
    // The selection is built on the calling thread, and only the editor update is run later on the
    // UI thread.
    new SwtRunnable() {

      @Override
      public void run() {
        glspEditor.setSelection(elementSelection);
      }
    }.asyncExec();
  }

  private static IStructuredSelection elementSelection(Diagram diagram, List<String> selection) {
    // Null ids, ids with no shape and ids that fail to parse are dropped, so the selection may
    // hold fewer elements than ids were sent.
    List<NodeElement> elements = selection.stream()
        .filter(Objects::nonNull)
        .map(id -> toElement(diagram, id))
        .filter(Objects::nonNull)
        .toList();
    return new StructuredSelection(elements);
  }

  private static NodeElement toElement(Diagram diagram, String elementId) {
    try {
      PID pid = PID.of(elementId);
      DiagramShape shape = diagram.getShape(pid);
      if (shape == null) {
        return null;
      }
      return shape.getElement();
    } catch (IllegalArgumentException ex) {
      return null;
    }
  }
}

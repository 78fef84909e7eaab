/*
 * Launches a request start element. Its id is resolved through the process diagram, and if the
 * element is a RequestStart, its request path is launched in the process's project. Other element
 * types do nothing, and the handler always returns no actions.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.designer.process.ui.launch.IvyLaunchUtils;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;

public class StartProcessActionHandler extends AbstractActionHandler<StartProcessAction> {

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(StartProcessAction action) {
    var rdm = IvyProcessStorage.getProcessEditModel(modelState).getResourceDataModel();
    var diagram = rdm.getModel().getDiagram();
    var element = diagram.getShape(PID.of(action.getElementId())).getElement();
    // Only request starts have a request path to launch. Any other element is silently ignored.
    if (element instanceof RequestStart start) {
      IvyLaunchUtils.launch(rdm.getResource().getProject(), start.getRequestPath());
    }
    return none();
  }
}

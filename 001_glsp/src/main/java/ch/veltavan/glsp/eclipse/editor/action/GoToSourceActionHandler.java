/*
 * Handles a request to go to the source of a process element. If the element is Java-bean based
 * and names a class, the Java editor for that class is opened in the process's project. If the
 * class name is blank, the handler instead returns an OpenAction so the element's inscription is
 * opened. Any other element, or a missing resource data model, produces no response.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.core.navigate.OpenAction;
import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditorProvider;
import ch.veltavan.ivy.designer.inscription.ui.wizard.bean.JavaUiUtil;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.element.JavaBeanBased;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;

import com.google.inject.Inject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;

public class GoToSourceActionHandler extends AbstractActionHandler<GoToSourceAction> {

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(GoToSourceAction actualAction) {
    var rdm = IvyProcessStorage.getProcessEditModel(modelState).getResourceDataModel();
    // Without a resource data model there is nothing to look up, so the handler returns no
    // actions.
    if (rdm == null) {
      return none();
    }

    var element = rdm.getModel().search()
        .pid(PID.of(actualAction.getElementId()))
        .findOneDeep();

    // Only Java-bean-based elements have a class to open. Other element types fall through to an
    // empty result.
    if (element instanceof JavaBeanBased bean) {
      return navigateToJavaClass(rdm, bean);
    }

    return none();
  }

  private List<Action> navigateToJavaClass(IProcess rdm, JavaBeanBased element) {
    String className = element.getJavaClass().getClassName();
    if (StringUtils.isBlank(className)) {
      // With no class configured, the client is asked to open the element's inscription, keyed by
      // its raw PID.
      return openInscription(element);
    }

    // The shell of the editor registered for this client id is used when opening the Java editor.
    var shell = IvyGlspDiagramEditorProvider.getShellOfEditor(modelState.getClientId());
    JavaUiUtil.openJavaEditor(shell, rdm.getResource().getProject(), className);
    return none();
  }

  private List<Action> openInscription(BaseElement element) {
    return List.of(new OpenAction(element.getPid().getRawPid()));
  }

}

/*
 * Handles the insert-extension action. It looks up the editor shell and the Ivy project of the
 * displayed process, then lets the user pick a local extension in an asynchronous SWT run. A
 * chosen REST client config or process is turned into node-creation arguments. These are
 * dispatched as a trigger-node-creation action for connector nodes. The handler itself returns no
 * actions straight away.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.awt.swt.SwtRunnable;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.designer.inscription.ui.activity.connect.LocalExtensionBrowser;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;
import ch.veltavan.ivy.process.model.element.activity.SubProcessCall;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.project.IIvyProject;
import ch.veltavan.ivy.project.IvyProjectNavigationUtil;
import ch.veltavan.ivy.rest.client.config.restricted.IRestClientConfig;

import com.google.inject.Inject;

import java.util.List;
import java.util.Map;

import org.eclipse.glsp.ide.editor.ui.GLSPDiagramEditor;
import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.TriggerNodeCreationAction;
import org.eclipse.glsp.server.model.GModelState;

public class OpenInsertExtensionActionHandler extends AbstractActionHandler<OpenInsertExtensionAction> {

  @Inject
  protected GModelState modelState;

  @Inject
  protected ActionDispatcher dispatcher;

  @Override
  protected List<Action> executeAction(OpenInsertExtensionAction actualAction) {
    GLSPDiagramEditor editor = GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry()
        .getGLSPEditorOrThrow(modelState.getClientId());
    var shell = editor.getSite().getShell();
    ch.veltavan.ivy.process.model.Process process = IvyProcessStorage.getDiagram(modelState).getProcess();
    IIvyProject ivyProject = IvyProjectNavigationUtil.getIvyProject(process.getProject());
    // Because of asyncExec, executeAction returns before the user chooses anything; the choice is
    // therefore dispatched later through the injected dispatcher rather than returned.
    new SwtRunnable() {
      @Override
      public void run() {

        LocalExtensionBrowser.selectResource(shell, ivyProject).ifPresent(resource -> {
          // Any other resource type, or an empty selection, creates no node.
          if (resource instanceof IRestClientConfig restClient) {
            dispatchTriggerNodeCreationAction(getRestArgs(restClient));
          } else if (resource instanceof ch.veltavan.ivy.process.model.Process p) {
            dispatchTriggerNodeCreationAction(getSubCallArgs(p));
          }
        });
      }
    }.asyncExec();
    return none();
  }

  private static Map<String, String> getRestArgs(IRestClientConfig restClient) {
    // Map.of builds an immutable map and throws if any value is null, such as a missing name.
    return Map.of("type", TypeInfo.ofElementClass(RestClientCall.class).id(), "id", restClient.getId().toString(),
        "name", restClient.getName());
  }

  private static Map<String, String> getSubCallArgs(ch.veltavan.ivy.process.model.Process process) {
    // The sub-process call refers to the chosen process by its process guid, stored under the key
    // pid.
    return Map.of("type", TypeInfo.ofElementClass(SubProcessCall.class).id(), "pid", process.getPid().getProcessGuid());
  }

  private void dispatchTriggerNodeCreationAction(Map<String, String> args) {
    // Every node created here uses the element type node:connector; the args map decides which
    // element kind is created and what it targets.
    dispatcher.dispatch(new TriggerNodeCreationAction("node:connector", args));
  }

}

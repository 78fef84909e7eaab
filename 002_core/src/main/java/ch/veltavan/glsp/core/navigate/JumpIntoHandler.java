/*
 * Handles jump-into requests by showing an embedded or parent process in the same diagram, or by
 * asking the client to open the process that a dialog or process caller calls. Showing another
 * process rewrites the model root id, resynchs the GLSP model and resubmits it. Callers become a
 * NavigateToExternalTargetAction; when their target cannot be resolved, they become a selection
 * plus an OpenAction on the caller.
 */
package ch.veltavan.glsp.core.navigate;

import ch.veltavan.glsp.core.action.OriginViewportAction;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.core.model.IvyProcessToGlspModelSyncher;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.config.activity.call.CallTargetResolver;
import ch.veltavan.ivy.process.config.activity.call.dialog.DialogTargetFinder;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.activity.DialogCaller;
import ch.veltavan.ivy.process.model.element.activity.ProcessCaller;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEvent;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.ProcessNavigationUtil;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.SelectAction;
import org.eclipse.glsp.server.features.core.model.ModelSubmissionHandler;
import org.eclipse.glsp.server.features.navigation.NavigateToExternalTargetAction;
import org.eclipse.glsp.server.features.navigation.NavigationTarget;
import org.eclipse.glsp.server.model.GModelState;

public class JumpIntoHandler extends AbstractActionHandler<JumpIntoAction>
{
  /**
   * Argument key that carries the process guid of the called process along with the external
   * navigation target.
   */
  private static final String JUMP_TARGET_PROCESS_PID = "processPid";
  @Inject protected GModelState modelState;
  @Inject protected ModelSubmissionHandler submissionHandler;

  @Override
  protected List<Action> executeAction(JumpIntoAction action)
  {
    // A blank id means jump out, so the root id is cut at its last dash: "a-b-c" becomes "a-b". An
    // id without a dash stays the same and yields an empty result.
    if (StringUtils.isBlank(action.getElementId()))
    {
      String id = modelState.getRoot().getId();
      // jump to parent process
      return switchProcess(StringUtils.substringBeforeLast(id, "-"));
    }

    var editModel = IvyProcessStorage.getProcessEditModel(modelState);
    if (editModel == null)
    {
      return none();
    }

    var process = editModel.getResourceDataModel();
    BaseElement element = process.getModel().search().pid(PID.of(action.getElementId())).findOneDeep();
    // An unknown pid is also taken as the id of a process to show. The viewport action is added
    // even if switchProcess changed nothing.
    if (element == null || element instanceof EmbeddedProcessElement)
    {
      List<Action> actions = switchProcess(action.getElementId());
      if (!action.isNoViewportUpdate())
        actions.add(new OriginViewportAction(false));
      return actions;
    }

    if (element instanceof DialogCaller dialogCaller)
    {
      return navigateToDialogProcess(process, dialogCaller);
    }
    else if (element instanceof ProcessCaller processCaller)
    {
      return navigateToProcess(process, processCaller);
    }

    return none();
  }

  /**
   * If either the called dialog or the process behind it cannot be resolved, this falls back to
   * targetNotDefinedAction.
   */
  private List<Action> navigateToDialogProcess(IProcess process, DialogCaller element)
  {
    var callee = new DialogTargetFinder(element).findTargetDialogCallee(process.project());
    if (callee == null)
    {
      return targetNotDefinedAction(element);
    }

    var targetProcess = ProcessNavigationUtil.getProcess(process.project(), callee);
    if (targetProcess == null)
    {
      return targetNotDefinedAction(element);
    }
    var targetPmv = IProcessModelVersion.of(targetProcess.project());
    return navigateToExternalTarget(targetProcess, targetPmv, callee);
  }

  /**
   * Works like the dialog path, but the callee is the callable start event resolved from the
   * caller's call target.
   */
  private List<Action> navigateToProcess(IProcess process, ProcessCaller element)
  {
    Optional<CallableStartEvent> callee = CallTargetResolver.resolveStartOf(process.project(), element.getCallTarget());
    if (callee.isEmpty())
    {
      return targetNotDefinedAction(element);
    }

    var targetProcess = ProcessNavigationUtil.getProcess(process.project(), callee.get());
    if (targetProcess == null)
    {
      return targetNotDefinedAction(element);
    }
    var targetPmv = IProcessModelVersion.of(targetProcess.project());
    return navigateToExternalTarget(targetProcess, targetPmv, callee.get());
  }

  private List<Action> targetNotDefinedAction(BaseElement element)
  {
    return List.of(new SelectAction(List.of(element.getPid().getRawPid())), new OpenAction(element.getPid().getRawPid()));
  }

  /**
   * The callee pid becomes the element to reveal, and the target process guid goes under
   * processPid.
   */
  private List<Action> navigateToExternalTarget(IProcess targetProcess, IProcessModelVersion targetPmv, BaseElement callee)
  {
    NavigationTarget target = NavigateHelper.navigationTarget(targetProcess.getResource(), targetPmv);
    target.setElementIds(List.of(callee.getPid().getRawPid()));
    target.getArgs().put(JUMP_TARGET_PROCESS_PID, targetProcess.getModel().getPid().getProcessGuid());
    return List.of(new NavigateToExternalTargetAction(target));
  }

  /**
   * Returns a mutable list because executeAction may add to it. If the root id is unchanged, the
   * list comes back empty and nothing is resubmitted.
   */
  private List<Action> switchProcess(String processId)
  {
    var actions = new ArrayList<Action>();
    if (Objects.equals(modelState.getRoot().getId(), processId))
    {
      return actions;
    }
    // The id is changed before synching, so both the synch and the submitted model see the new id.
    modelState.getRoot().setId(processId);
    IvyProcessToGlspModelSyncher.synch(modelState);
    actions.addAll(submissionHandler.submitModelDirectly());
    // Dirty-state updates are dropped, so switching the shown process is not reported to the
    // client as an edit.
    actions.removeIf(action -> "setDirtyState".equals(action.getKind()));
    return actions;
  }

}

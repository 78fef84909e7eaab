/*
 * Handles JumpIntoAction by choosing one of three paths. A blank element id leaves the current
 * embedded process for its parent. An embedded sub-process, or an id with no matching element, is
 * opened inside the same model state. Dialog and process callers produce an external navigation to
 * the called start element in another process file. The in-place paths change the id of the shared
 * GModelState root, resynchronize the model from the stored process and resubmit it. The external
 * paths only return a NavigateToExternalTargetAction and leave the model untouched.
 */
package ch.veltavan.glsp.core.subprocess;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.core.model.IvyProcessToGlspModelSyncher;
import ch.veltavan.glsp.core.navigate.JumpIntoAction;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.ProcessNavigationUtil;
import ch.veltavan.ivy.process.config.activity.call.CallTargetResolver;
import ch.veltavan.ivy.process.config.activity.call.dialog.DialogTargetFinder;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.activity.DialogCaller;
import ch.veltavan.ivy.process.model.element.activity.ProcessCaller;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEvent;
import ch.veltavan.ivy.process.model.element.event.start.dialog.DialogStart;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.project.IIvyProject;
import ch.veltavan.ivy.project.IvyProjectNavigationUtil;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.core.model.ModelSubmissionHandler;
import org.eclipse.glsp.server.features.navigation.NavigateToExternalTargetAction;
import org.eclipse.glsp.server.features.navigation.NavigationTarget;
import org.eclipse.glsp.server.model.GModelState;

/**
 * Jumps into other elements - embedded sub-processes, start-dialogs and other processes 
 */
public class JumpIntoHandler extends AbstractActionHandler<JumpIntoAction>
{
  /**
   * Keys for the extra arguments put into the NavigationTarget, holding the target process guid
   * and the process model version name.
   */
  private static final String JUMP_TARGET_PROCESS_PID = "processPid";
  private static final String JUMP_TARGET_PMV = "pmv";
  
  @Inject
  protected GModelState modelState;
  
  @Inject
  protected ModelSubmissionHandler submissionHandler;

  @Override
  protected List<Action> executeAction(JumpIntoAction action)
  { 
    // A blank id means jump out. The parent id is everything before the last "-" of the current
    // root id, so "P1-S3" becomes "P1". If the id has no "-", commons-lang3 returns it unchanged,
    // and switchProcess then sees the same id and returns no model actions.
    if (StringUtils.isBlank(action.getElementId()))
    {
      // no element given: jump out to the parent process
      var id = modelState.getRoot().getId();
      var processId =  StringUtils.substringBeforeLast(id, "-");
      var actions = switchProcess(processId);
      // The viewport action is appended after the model submission actions, so it follows the new
      // model in the returned list.
      actions.add(new JumpOutViewportAction(processId));
      return actions;
    }    
    
    var diagram = IvyProcessStorage.getDiagram(modelState);
    var element = diagram.getProcess().search()
            .pid(PID.of(action.getElementId()))
            .findOneDeep();
    
    // An id that matches no element deep in the process is still used directly as the process id
    // to switch to, just like an embedded sub-process id. The viewport is then reset without
    // animation.
    if (element == null || element instanceof EmbeddedProcessElement)
    {
      var actions = switchProcess(action.getElementId());
      actions.add(new OriginViewportAction(false));
      return actions;
    }  
    
    if (element instanceof DialogCaller dialogCaller)
    {
      return navigateToDialogProcess(diagram, dialogCaller);
    }
    
    if (element instanceof ProcessCaller processCaller)
    {
      return navigateToProcess(diagram, processCaller);
    }    
    
    // Elements of any other kind, such as plain tasks, produce no actions.
    return none(); // ignore all others
  }

  private List<Action> navigateToDialogProcess(Diagram diagram, DialogCaller element)
  {
    var ivyProject = getIvyProject(diagram);
    if (ivyProject == null)
    {
      return none();
    }
    
    // The dialog callee is resolved within the diagram's project. A missing callee or a missing
    // owning process both end in targetNotDefinedAction.
    var callee = new DialogTargetFinder(element).findTargetDialogCallee(ivyProject);
    if (callee == null)
    {
      return targetNotDefinedAction(element);
    }

    var targetProcess = ProcessNavigationUtil.getProcess(callee);
    if (targetProcess == null)
    {
      return targetNotDefinedAction(element);
    }
    var targetPmv = ProcessNavigationUtil.getProcessModelVersion(targetProcess);
    
    return navigateToExternalTarget(targetProcess, targetPmv, callee);
  }

  
  private List<Action> navigateToProcess(Diagram diagram, ProcessCaller element)
  {
    var ivyProject = getIvyProject(diagram);
    if (ivyProject == null)
    {
      return none();
    }
    // The resolver returns an Optional. An empty result means the call target does not lead to a
    // start element in the project.
    var callee = CallTargetResolver.resolveStartOf(ivyProject, element.getCallTarget());
    
    if (callee.isEmpty())
    {
      return targetNotDefinedAction(element);
    }

    var targetProcess = ProcessNavigationUtil.getProcess(callee.get());
    if (targetProcess == null)
    {
      return targetNotDefinedAction(element);
    }
    var targetPmv = ProcessNavigationUtil.getProcessModelVersion(targetProcess);
    
    return navigateToExternalTarget(targetProcess, targetPmv, callee.get());
  }

  /**
   * Returns no actions. Because it is protected, a subclass can override it to react to a caller
   * whose target cannot be resolved.
   */
  protected List<Action> targetNotDefinedAction(BaseElement element)
  {
    return none();
  }

  private List<Action> navigateToExternalTarget(IProcess targetProcess, IProcessModelVersion pmv, BaseElement callee)
  {
    // The target is addressed by the full workspace path of the process resource. The callee's raw
    // pid is selected as the element to reveal there.
    var target = new NavigationTarget(targetProcess.getResource().getFullPath().toString());
    target.setElementIds(List.of(callee.getPid().getRawPid()));
    target.getArgs().put(JUMP_TARGET_PROCESS_PID, targetProcess.getModel().getPid().getProcessGuid());
    target.getArgs().put(JUMP_TARGET_PMV, pmv.getVersionName());
    return List.<Action>of(new NavigateToExternalTargetAction(target));
  }

  private IIvyProject getIvyProject(Diagram diagram)
  {
    return IvyProjectNavigationUtil.getIvyProject(diagram.getProcess().getProject());
  }

  private List<Action> switchProcess(String processId)
  {
    var actions = new ArrayList<Action>();
    // Comparing against the current root id avoids a resync and resubmission when the requested
    // process is already shown. An empty, still mutable list is returned so callers can append to
    // it.
    if (Objects.equals(modelState.getRoot().getId(), processId))
    {
      // already showing this process
      return actions;
    }
    
    // The root id must be changed before synch, because the syncher rebuilds the graph from the
    // model state. The submission then produces the actions that send the rebuilt model to the
    // client.
    modelState.getRoot().setId(processId);
    IvyProcessToGlspModelSyncher.synch(modelState);
    actions.addAll(submissionHandler.submitModelDirectly());
    // Actions of kind setDirtyState are removed, so switching between the views of a process does
    // not change the editor's dirty state.
    actions.removeIf(action -> {
      return "setDirtyState".equals(action.getKind());
    });
    return actions;
  }
}

/*
 * Connects one open process diagram to the engine execution state of its project and sends that
 * state to the client as GLSP actions. The constructor picks the listening or non-listening global
 * listener by designer or dev mode and reads the workspace settings. start binds the process PID
 * and the project's BpmEventListener, registers this watcher and sends the current state; stop
 * unregisters it. Each notification for the watched process resends the full execution list and,
 * if animation is on, dispatches jump and animate actions.
 */
package ch.veltavan.glsp.core.execution;

import ch.veltavan.glsp.core.execution.action.AnimateAction;
import ch.veltavan.glsp.core.execution.action.ElementExecution;
import ch.veltavan.glsp.core.execution.action.SetExecutedElementsAction;
import ch.veltavan.glsp.core.navigate.JumpIntoAction;
import ch.veltavan.ivy.bpm.engine.animation.AnimationFollowMode;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.restricted.ISecurityContextInternal;
import ch.veltavan.ivy.web.ide.manager.WorkspaceManager;
import ch.veltavan.ivy.web.ide.workspace.AnimationSettings;
import ch.veltavan.ivy.web.ide.workspace.Workspace;
import ch.veltavan.ivy.web.ide.workspace.WorkspaceSettings;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.glsp.server.actions.ActionDispatcher;

public class ProcessExecutionWatcher implements BpmExecutionListener {

  private final ActionDispatcher dispatcher;
  private final GlobalBpmEventListener globalBpmEventListener;
  private BpmEventListener bpmEventListener;
  private PID processPid;
  private final Optional<WorkspaceSettings> wsSettings;

  /**
   * Follow modes that cause a jump into the executed element's parent; any other mode only
   * animates.
   */
  private static final Set<String> JUMP_MODES = Set.of(
          AnimationFollowMode.FOLLOW_ALL_PROCESSES.name(),
          AnimationFollowMode.DO_NOT_ENTER_DIALOG_PROCESSES.name(),
          AnimationFollowMode.FOLLOW_ONLY_OPEN_PROCESSES.name());

  public ProcessExecutionWatcher(ActionDispatcher dispatcher, ISecurityContext securityContext) {
    this.dispatcher = dispatcher;
    globalBpmEventListener = resolveBpmEventListener(securityContext);
    wsSettings = WorkspaceManager.instance().findWorkspace(securityContext).map(Workspace::settings);
  }

  private GlobalBpmEventListener resolveBpmEventListener(ISecurityContext securityContext) {
    // Outside designer or dev mode the watcher gets the instance that is never registered with the
    // engine's event publisher.
    if (ISecurityContextInternal.isDesignerOrDevMode(securityContext)) {
      return GlobalBpmEventListener.listeningInstance();
    }
    return GlobalBpmEventListener.nonListeningInstance();
  }

  /**
   * Must run before any notification arrives, because the query helpers use the bpmEventListener
   * and processPid set here.
   */
  public void start(Project project, PID pid) {
    this.processPid = pid;
    this.bpmEventListener = globalBpmEventListener.get(project);
    this.bpmEventListener.addBpmExecutionListener(this);
    synchExecutions();
  }

  public void stop() {
    if (bpmEventListener != null) {
      bpmEventListener.removeBpmExecutionListener(this);
    }
  }

  @Override
  public void elementExecuted(PID executedProcessPid, PID elementPid) {
    //maybe a child process was executed
    if (executedProcessPid.equals(processPid)) {
      // The whole state is resent rather than just this element, so the client gets current counts
      // and failure flags.
      synchExecutions();
      if (mustAnimate()) {
        if (mustJump()) {
          // The jump is dispatched before the animation and targets the parent of the executed
          // element's PID.
          dispatcher.dispatch(new JumpIntoAction(elementPid.getParent().getRawPid(), true));
        }
        dispatcher.dispatch(new AnimateAction(List.of(elementPid.getRawPid())));
      }
    }
  }

  private boolean mustAnimate() {
    // Workspace settings win when a workspace was found; otherwise the IDE preference is read,
    // defaulting to true.
    return wsSettings.map(WorkspaceSettings::animationSettings)
            .map(AnimationSettings::animate)
            .orElseGet(() ->
                    InstanceScope.INSTANCE.getNode("ch.veltavan.ivy.designer.ide")
                            .getBoolean("APPLICATION_SIMULATION_ENABLED", true));
  }

  private boolean mustJump() {
    // Without a workspace the preference defaults to FOLLOW_ALL_PROCESSES, which is in JUMP_MODES,
    // so jumping is on by default.
    var mode = wsSettings.map(WorkspaceSettings::animationSettings)
            .map(s -> s.animationFollowMode().name())
            .orElseGet(() ->
                    InstanceScope.INSTANCE.getNode("ch.veltavan.ivy.designer.ide")
                            .get("ANIMATION_FOLLOWING_MODE", AnimationFollowMode.FOLLOW_ALL_PROCESSES.name()));
    return JUMP_MODES.contains(mode);
  }

  private void synchExecutions() {
    var executions = getElementExecutions();
    // Nothing is sent while the process has no counted executions; clearing goes through
    // clearExectuions instead.
    if (!executions.isEmpty()) {
      dispatcher.dispatch(new SetExecutedElementsAction(executions, getLastExecutedElement()));
    }
  }

  private List<ElementExecution> getElementExecutions() {
    return bpmEventListener.getExecutions(processPid).entrySet().stream()
            .map(e -> toElementExecution(e.getKey(), e.getValue()))
            .collect(Collectors.toList());
  }

  private ElementExecution toElementExecution(PID pid, Integer count) {
    var failed = bpmEventListener.wasFailed(pid);
    return new ElementExecution(pid.getRawPid(), count, failed);
  }

  private String getLastExecutedElement() {
    return bpmEventListener.getLastExecuted(processPid)
            .map(PID::getRawPid)
            .orElse(null);
  }

  @Override
  public void clearExectuions() {
    dispatcher.dispatch(new SetExecutedElementsAction());
  }
}

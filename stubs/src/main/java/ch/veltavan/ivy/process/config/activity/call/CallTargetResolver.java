package ch.veltavan.ivy.process.config.activity.call;

import ch.veltavan.ivy.process.model.element.activity.value.CallTarget;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEvent;
import ch.veltavan.ivy.process.model.element.value.Signature;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.project.IIvyProject;
import ch.veltavan.ivy.project.model.Project;

import java.util.Optional;

/**
 * Stand-in for the platform's resolver of a process call's target: the callable start whose
 * signature the call target names, in the called process (found by GUID in the project and the
 * projects it requires).
 */
public final class CallTargetResolver {

  private CallTargetResolver() {}

  /** Empty when the target is unset, its process is not found or has no start of that signature. */
  public static Optional<CallableStartEvent> resolveStartOf(Project project, CallTarget callTarget) {
    if (project == null || callTarget == null || callTarget.isEmpty()) {
      return Optional.empty();
    }
    IProcess process = IProjectProcessManager.of(project).findProcess(callTarget.processGuid(), true);
    if (process == null) {
      return Optional.empty();
    }
    String signature = Signature.parse(callTarget.startName()).toReference();
    return process.getModel().search().type(CallableStartEvent.class).find().stream()
            .filter(start -> start.getSignature().toReference().equals(signature))
            .findFirst();
  }

  public static Optional<CallableStartEvent> resolveStartOf(IIvyProject project, CallTarget callTarget) {
    return resolveStartOf(project.project(), callTarget);
  }
}

package ch.veltavan.ivy.process.config.activity.call.dialog;

import ch.veltavan.ivy.dialog.configuration.IProjectUserDialogManager;
import ch.veltavan.ivy.dialog.configuration.IUserDialog;
import ch.veltavan.ivy.process.model.element.activity.DialogCaller;
import ch.veltavan.ivy.process.model.element.activity.value.dialog.DialogTarget;
import ch.veltavan.ivy.process.model.element.activity.value.dialog.UserDialogId;
import ch.veltavan.ivy.process.model.element.event.start.dialog.DialogStart;
import ch.veltavan.ivy.process.model.element.value.Signature;
import ch.veltavan.ivy.process.rdm.IProcessManager;
import ch.veltavan.ivy.project.IIvyProject;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.util.Optional;

/**
 * Stand-in for the platform's finder of a dialog call's target: the dialog a dialog caller names
 * (see {@link IProjectUserDialogManager}) and, in that dialog's logic process, the dialog start
 * whose signature the caller's start name gives (the first dialog start when the name is blank).
 */
public final class DialogTargetFinder {

  private final DialogCaller caller;

  public DialogTargetFinder(DialogCaller caller) {
    this.caller = caller;
  }

  /** Null when the target is unset or the dialog, its process or the start is not found. */
  public DialogStart findTargetDialogCallee(Project project) {
    DialogTarget target = caller.getTargetDialog();
    if (project == null || target == null || target.getId() == null) {
      return null;
    }
    try {
      var dialog = findUserDialog(target.getId(), project);
      if (dialog.isEmpty() || !dialog.get().getProcessFile().exists()) {
        return null;
      }
      var process = IProcessManager.instance().getDataModelFor(dialog.get().getProcessFile());
      var starts = process.getModel().search().type(DialogStart.class).find();
      if (target.startName() == null || target.startName().isBlank()) {
        return starts.stream().findFirst().orElse(null);
      }
      String signature = Signature.parse(target.startName()).toReference();
      return starts.stream().filter(start -> start.getSignature().toReference().equals(signature)).findFirst().orElse(null);
    } catch (ResourceDataModelException ex) {
      return null;
    }
  }

  public DialogStart findTargetDialogCallee(IIvyProject project) {
    return project == null ? null : findTargetDialogCallee(project.project());
  }

  /** The dialog of that id in the project or else the first required project that has it. */
  public static Optional<IUserDialog> findUserDialog(UserDialogId id, Project project) throws ResourceDataModelException {
    if (id == null || id.getId() == null || id.getId().isBlank()) {
      return Optional.empty();
    }
    return IProjectUserDialogManager.of(project).findUserDialog(id.getId());
  }
}

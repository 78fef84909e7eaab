/*
 * Answers an open-form request by finding a user dialog and asking the client to open its view
 * file. The dialog is the one called by the given dialog caller element, or else the dialog that
 * owns the process being shown. If none is found, a given element id is turned into an OpenAction
 * instead.
 */
package ch.veltavan.glsp.core.navigate;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.dialog.configuration.IUserDialog;
import ch.veltavan.ivy.process.config.activity.call.dialog.DialogTargetFinder;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.element.activity.DialogCaller;
import ch.veltavan.ivy.process.model.element.activity.value.dialog.UserDialogId;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import com.google.inject.Inject;

import java.util.List;
import java.util.Optional;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.navigation.NavigateToExternalTargetAction;
import org.eclipse.glsp.server.features.navigation.NavigationTarget;
import org.eclipse.glsp.server.model.GModelState;

public class OpenFormEditorActionHandler extends AbstractActionHandler<OpenFormEditorAction>
{

  @Inject protected GModelState modelState;

  @Override
  protected List<Action> executeAction(OpenFormEditorAction actualAction)
  {
    var editModel = IvyProcessStorage.getProcessEditModel(modelState);
    if (editModel == null)
    {
      return none();
    }

    var process = editModel.getResourceDataModel();
    var elementId = actualAction.getElementId();
    Optional<IUserDialog> dialog = getUserDialog(process, process.project(), elementId);
    if (dialog.isEmpty())
    {
      // Without a dialog, an element id still yields an OpenAction for that element; with no id,
      // there is nothing to open.
      if (elementId != null)
      {
        return List.of(new OpenAction(elementId));
      }
      return none();
    }

    NavigationTarget target = NavigateHelper.navigationTarget(dialog.get().getViewFile(), process.project());
    return List.of(new NavigateToExternalTargetAction(target));
  }

  private static Optional<IUserDialog> getUserDialog(IProcess process, Project project, String elementId)
  {
    try
    {
      // For a DialogCaller, the lookup result is returned as is, even if it is empty. A null id,
      // an unknown pid or any other element kind falls through to the process's own dialog.
      if (elementId != null)
      {
        BaseElement element = process.getModel().search().pid(PID.of(elementId)).findOneDeep();
        if (element instanceof DialogCaller dialogCaller)
        {
          UserDialogId id = dialogCaller.getTargetDialog().getId();
          return DialogTargetFinder.findUserDialog(id, project);
        }
      }
      return Optional.ofNullable(NavigateHelper.getUserDialog(process, project));
    }
    catch (ResourceDataModelException ex)
    {
      return Optional.empty();
    }
  }
}

/*
 * Answers an open-data-class request by finding the data class of the process in the diagram and
 * asking the client to open its resource. The class is first looked up by the root process's
 * declared data type name, then through the user dialog that owns the process. If there is no
 * process or no class, nothing is returned.
 */
package ch.veltavan.glsp.core.navigate;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.ivy.scripting.dataclass.IDataClass;
import ch.veltavan.ivy.scripting.dataclass.IProjectDataClassManager;

import com.google.inject.Inject;

import java.util.List;
import java.util.Optional;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.navigation.NavigateToExternalTargetAction;
import org.eclipse.glsp.server.features.navigation.NavigationTarget;
import org.eclipse.glsp.server.model.GModelState;

public class OpenDataClassEditorActionHandler extends AbstractActionHandler<OpenDataClassEditorAction>
{

  @Inject protected GModelState modelState;

  @Override
  protected List<Action> executeAction(OpenDataClassEditorAction actualAction)
  {
    var editModel = IvyProcessStorage.getProcessEditModel(modelState);
    if (editModel == null)
    {
      return none();
    }

    var process = editModel.getResourceDataModel();
    Optional<IDataClass> data = getDataClass(process, process.project());
    if (data.isEmpty())
    {
      return none();
    }

    // The version arguments come from the project's process model version.
    NavigationTarget target = NavigateHelper.navigationTarget(data.get().getResource(), process.project());
    return List.of(new NavigateToExternalTargetAction(target));
  }

  /**
   * Returns empty when the process model cannot be read or when neither lookup finds a class. The
   * user dialog fallback is used only if the project has no data class with that name.
   */
  private static Optional<IDataClass> getDataClass(IProcess process, Project project)
  {
    try
    {
      String className = process.getModel().getRootProcess().getDataType().getRawType();
      var dataClass = IProjectDataClassManager.of(project).findDataClass(className);
      if (dataClass == null)
      {
        var userDialog = NavigateHelper.getUserDialog(process, project);
        if (userDialog == null)
        {
          return Optional.empty();
        }
        return Optional.of(userDialog.getDataClass());
      }
      return Optional.of(dataClass);
    }
    catch (ResourceDataModelException ex)
    {
      return Optional.empty();
    }
  }
}

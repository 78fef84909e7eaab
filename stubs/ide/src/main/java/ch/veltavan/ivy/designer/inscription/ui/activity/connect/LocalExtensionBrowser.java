package ch.veltavan.ivy.designer.inscription.ui.activity.connect;

import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.project.IIvyProject;
import ch.veltavan.ivy.resource.datamodel.ProjectRelationSearchScope;
import ch.veltavan.ivy.rest.client.config.restricted.IProjectRestClientsManager;
import ch.veltavan.ivy.rest.client.config.restricted.IRestClientConfig;
import ch.veltavan.stubs.ide.Designer;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the designer's browser of a project's extensions: offers the REST clients and the
 * callable processes of the project and the projects it requires; gives the chosen client config
 * or process.
 */
public final class LocalExtensionBrowser
{
  public static Optional<Object> selectResource(Shell shell, IIvyProject project)
  {
    try
    {
      var choices = new ArrayList<Object>();
      IProjectRestClientsManager.of(project.project()).getDataModels(ProjectRelationSearchScope.CURRENT_AND_ALL_REQUIRED_PROJECTS)
              .getModels().forEach(model -> choices.addAll(model.getRestClients()));
      Stream.concat(Stream.of(project.project()), project.project().getAllRequiredProjects().stream())
              .flatMap(p -> IProjectProcessManager.of(p).getProcesses().stream()).map(IProcess::getModel)
              .filter(process -> process.getKind() == ProcessKind.CALLABLE_SUB).forEach(choices::add);
      return Designer.select("extension browser", choices, choice -> choice instanceof IRestClientConfig rest
              ? rest.getName() : ((ch.veltavan.ivy.process.model.Process) choice).getName());
    }
    catch (Exception ex)
    {
      throw new IllegalStateException("cannot read the extensions of " + project.project(), ex);
    }
  }
}

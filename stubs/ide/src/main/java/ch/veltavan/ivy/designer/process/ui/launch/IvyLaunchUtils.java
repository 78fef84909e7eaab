package ch.veltavan.ivy.designer.process.ui.launch;

import ch.veltavan.ivy.bpm.engine.restricted.IBpmEngineManager;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.stubs.ide.Designer;

import org.eclipse.core.resources.IProject;

/**
 * Stand-in for the designer's launcher of request starts: the engine runs a request from the start
 * whose request path ("&lt;process guid&gt;/&lt;link name&gt;") is given, in the project's engine model.
 */
public final class IvyLaunchUtils
{
  public static void launch(IProject project, String requestPath)
  {
    var model = Project.of(project);
    var process = IProjectProcessManager.of(model).findProcess(requestPath.substring(0, requestPath.indexOf('/')), false);
    var start = process == null ? null : process.getModel().search().type(RequestStart.class).find().stream()
            .filter(candidate -> candidate.getRequestPath().equals(requestPath)).findFirst().orElse(null);
    if (start == null)
    {
      throw new IllegalArgumentException("No request start " + requestPath + " in " + model);
    }
    Designer.show("launch of " + project.getName() + "/" + requestPath);
    IBpmEngineManager.instance().start(model, process.getModel(), start.getPid());
  }
}

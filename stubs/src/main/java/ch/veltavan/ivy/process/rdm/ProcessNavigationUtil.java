package ch.veltavan.ivy.process.rdm;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.project.model.Project;

/** Stand-in for the platform's navigation from a model element to its process file. */
public final class ProcessNavigationUtil {

  private ProcessNavigationUtil() {}

  /** The process file holding the element, searched in the element's project and its required ones. */
  public static IProcess getProcess(BaseElement element) {
    return getProcess(null, element);
  }

  /** As {@link #getProcess(BaseElement)}, searching from the given project when the element has none. */
  public static IProcess getProcess(Project project, BaseElement element) {
    Process root = element == null ? null : element.getRootProcess();
    if (root == null) {
      return null;
    }
    Project from = root.project() != null ? root.project() : project;
    return from == null ? null : IProjectProcessManager.of(from).findProcess(root.getGuid(), true);
  }

  public static IProcessModelVersion getProcessModelVersion(IProcess process) {
    return IProcessModelVersion.of(process.project());
  }
}

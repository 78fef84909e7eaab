package ch.veltavan.ivy.process.rdm;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.project.model.Project;

/** Stand-in for the platform's internal access from a process model to its project. */
public final class ProcessModelInternas {

  private ProcessModelInternas() {}

  /** The project the process was read from; null for in-memory processes. */
  public static Project projectOf(Process process) {
    return process == null ? null : process.project();
  }

  /** The process model version of the process's project; null for in-memory processes. */
  public static IProcessModelVersion pmvOf(Process process) {
    Project project = projectOf(process);
    return project == null ? null : IProcessModelVersion.of(project);
  }
}

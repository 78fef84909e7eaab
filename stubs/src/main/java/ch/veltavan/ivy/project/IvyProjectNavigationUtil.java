package ch.veltavan.ivy.project;

import org.eclipse.core.resources.IProject;

/** Stand-in for the designer's helper that finds the process project of a workspace project. */
public final class IvyProjectNavigationUtil {

  private IvyProjectNavigationUtil() {}

  /** Null when the project is null or is no process project (no project.json). */
  public static IIvyProject getIvyProject(IProject project) {
    if (project == null || !project.exists()) {
      return null;
    }
    return IIvyProject.of(project);
  }
}

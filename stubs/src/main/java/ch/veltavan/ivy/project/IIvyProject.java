package ch.veltavan.ivy.project;

import ch.veltavan.ivy.project.model.Project;

import org.eclipse.core.resources.IProject;

/** Stand-in for the designer's view of a workspace project as a process project. */
public final class IIvyProject {

  private final Project project;

  private IIvyProject(Project project) {
    this.project = project;
  }

  public static IIvyProject of(IProject project) {
    return new IIvyProject(Project.of(project));
  }

  public IProject getProject() {
    return project.getEclipseProject();
  }

  public Project project() {
    return project;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof IIvyProject ivyProject && ivyProject.project.equals(project);
  }

  @Override
  public int hashCode() {
    return project.hashCode();
  }
}

package ch.veltavan.ivy.application;

import ch.veltavan.ivy.project.model.Project;

import java.net.URI;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the platform's process model version: each workspace project is one, named by the
 * "version" of its project.json, in the application its "application" names (see {@link Project}).
 * Equal when the projects are.
 */
public final class IProcessModelVersion {

  private final Project project;

  private IProcessModelVersion(Project project) {
    this.project = Objects.requireNonNull(project);
  }

  public static IProcessModelVersion of(Project project) {
    return new IProcessModelVersion(project);
  }

  public Project project() {
    return project;
  }

  public IApplication getApplication() {
    return new IApplication(project.getApplicationName());
  }

  public String getVersionName() {
    return project.getVersionName();
  }

  /** Unique in the workspace: "project$version". */
  public String getName() {
    return project.getName() + "$" + getVersionName();
  }

  /** Identifies the version in resource URLs; same as {@link #getName()}. */
  public String getId() {
    return getName();
  }

  /** The project folder as a file URI. */
  public URI getProjectUri() {
    return project.folder().toUri();
  }

  /** The project folder's absolute path. */
  public String getProjectDirectory() {
    return project.folder().toString();
  }

  public List<IProcessModelVersion> getAllRelatedProcessModelVersions(ProcessModelVersionRelation relation) {
    return project.getAllRequiredProjects().stream().map(IProcessModelVersion::of).toList();
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof IProcessModelVersion pmv && pmv.project.equals(project);
  }

  @Override
  public int hashCode() {
    return project.hashCode();
  }

  @Override
  public String toString() {
    return "ProcessModelVersion " + getName();
  }
}

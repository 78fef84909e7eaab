package ch.veltavan.ivy.application;

import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISecurityContextRepository;

import java.util.Comparator;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Stand-in for the platform's application: the workspace projects whose project.json names it in
 * "application" (see {@link Project}) are its process model versions. Its security context is the
 * one the first of them (by project name) names in "securityContext", else "default". An
 * application is known by its name alone; its contents are read from the workspace on each call.
 */
public final class IApplication {

  private final String name;

  IApplication(String name) {
    this.name = Objects.requireNonNull(name);
  }

  public String getName() {
    return name;
  }

  /** The path the application is served under on the engine: "/" + name. */
  public String getContextPath() {
    return "/" + name;
  }

  public ISecurityContext getSecurityContext() {
    String context = projects().map(Project::getSecurityContextName).filter(Objects::nonNull).findFirst()
            .orElse(ISecurityContextRepository.DEFAULT);
    return ISecurityContextRepository.instance().get(context);
  }

  /** Sorted by project name. */
  public Stream<IProcessModelVersion> getProcessModelVersions() {
    return projects().map(IProcessModelVersion::of);
  }

  /**
   * The version of that name: matched against the full name "project$version", then the version
   * name, then the project name; the first of equal matches by project name wins. Null if none.
   */
  public IProcessModelVersion findProcessModelVersion(String versionName) {
    var all = getProcessModelVersions().toList();
    return all.stream().filter(pmv -> pmv.getName().equals(versionName)).findFirst()
            .or(() -> all.stream().filter(pmv -> pmv.getVersionName().equals(versionName)).findFirst())
            .or(() -> all.stream().filter(pmv -> pmv.project().getName().equals(versionName)).findFirst())
            .orElse(null);
  }

  private Stream<Project> projects() {
    return Project.all().stream()
            .filter(project -> project.getApplicationName().equals(name))
            .sorted(Comparator.comparing(Project::getName));
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof IApplication app && app.name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return "Application " + name;
  }
}

package ch.veltavan.ivy.application.app;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.security.ISecurityContext;

import java.util.List;
import java.util.Optional;

/**
 * Stand-in for the platform's application repository: the applications the workspace projects name
 * (see {@link IApplication}), all of them or those of one security context.
 */
public final class IApplicationRepository {

  private final ISecurityContext securityContext;

  private IApplicationRepository(ISecurityContext securityContext) {
    this.securityContext = securityContext;
  }

  /** All applications of the workspace. */
  public static IApplicationRepository instance() {
    return new IApplicationRepository(null);
  }

  /** The applications of that security context; null means all. */
  public static IApplicationRepository of(ISecurityContext securityContext) {
    return new IApplicationRepository(securityContext);
  }

  /** Sorted by name. */
  public List<IApplication> all() {
    return Project.all().stream()
            .map(project -> IProcessModelVersion.of(project).getApplication())
            .distinct()
            .filter(app -> securityContext == null || app.getSecurityContext().equals(securityContext))
            .sorted((a, b) -> a.getName().compareTo(b.getName()))
            .toList();
  }

  public Optional<IApplication> findByName(String name) {
    return all().stream().filter(app -> app.getName().equals(name)).findFirst();
  }
}

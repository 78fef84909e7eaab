package ch.veltavan.ivy.scripting.dataclass;

import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the platform's data class manager of a project: the data classes are the files
 * {@code dataclasses/<fully.qualified.Name>.d.json} (form in {@link IDataClass}); the default
 * namespace is the project.json "dataClassNamespace" (see {@link Project}).
 */
public final class IProjectDataClassManager {

  public static final String FOLDER = "dataclasses";
  public static final String EXTENSION = ".d.json";

  private final Project project;

  private IProjectDataClassManager(Project project) {
    this.project = project;
  }

  public static IProjectDataClassManager of(Project project) {
    return new IProjectDataClassManager(project);
  }

  public Project project() {
    return project;
  }

  public String getDefaultNamespace() {
    return project.getDataClassNamespace();
  }

  /**
   * The data class of that fully qualified name, in this project or else in the first required
   * project that has it; null when none has.
   */
  public IDataClass findDataClass(String name) throws ResourceDataModelException {
    if (name == null || name.isBlank()) {
      return null;
    }
    return Stream.concat(Stream.of(project), project.getAllRequiredProjects().stream())
            .map(candidate -> new IDataClass(name, fileOf(candidate, name)))
            .filter(dataClass -> dataClass.getResource().exists())
            .findFirst()
            .orElse(null);
  }

  /** Wraps a data class file of this project (used when creating one). */
  public IDataClass dataClass(String name) {
    return new IDataClass(name, fileOf(project, name));
  }

  private static IFile fileOf(Project project, String name) {
    return project.getEclipseProject().getFile(FOLDER + "/" + name + EXTENSION);
  }
}

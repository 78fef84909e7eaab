package ch.veltavan.ivy.dialog.configuration;

import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.ivy.scripting.dataclass.IDataClass;
import ch.veltavan.ivy.scripting.dataclass.IProjectDataClassManager;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the platform's user dialog: one {@code *.dialog.json} file of a project (form in
 * {@link IProjectUserDialogManager}).
 */
public final class IUserDialog {

  private final Project project;
  private final String id;
  private final String dataClassName;
  private final IFile viewFile;
  private final IFile processFile;

  IUserDialog(Project project, String id, String dataClassName, IFile viewFile, IFile processFile) {
    this.project = project;
    this.id = id;
    this.dataClassName = dataClassName;
    this.viewFile = viewFile;
    this.processFile = processFile;
  }

  /** The fully qualified dialog id, e.g. "demo.Form". */
  public String getId() {
    return id;
  }

  /** The form (view) file the form editor opens. */
  public IFile getViewFile() {
    return viewFile;
  }

  /** The dialog's logic process file. */
  public IFile getProcessFile() {
    return processFile;
  }

  /** The dialog's data class, looked up in its project and the required ones; null when missing. */
  public IDataClass getDataClass() throws ResourceDataModelException {
    return IProjectDataClassManager.of(project).findDataClass(dataClassName);
  }

  @Override
  public String toString() {
    return "UserDialog " + id;
  }
}

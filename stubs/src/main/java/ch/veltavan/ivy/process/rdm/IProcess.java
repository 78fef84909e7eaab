package ch.veltavan.ivy.process.rdm;

import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.IDataModelStorage;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModel;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.nio.file.Files;

import org.eclipse.core.resources.IFile;

/** Stand-in for the platform's process data model: a process read from a {@code .p.json} file of a project. */
public final class IProcess implements IResourceDataModel<Process> {

  private final IFile file;
  private final Project project;
  private Process model;
  ProcessEditModel editModel;

  public IProcess(IFile file, Project project, Process model) {
    this.file = file;
    this.project = project;
    setModel(model);
  }

  @Override
  public Process getModel() {
    return model;
  }

  void setModel(Process model) {
    this.model = model;
    if (model != null) {
      model.setProject(project);
    }
  }

  /** In sync when the file holds what was last read or saved (of the working copy, if one is open). */
  public boolean isSynchron() {
    return editModel == null || !editModel.storageChanged();
  }

  /** Reads the file again (into the working copy, if one is open, which notifies the listeners). */
  public void refresh() throws ResourceDataModelException {
    if (editModel != null) {
      editModel.refresh();
    } else {
      setModel(IProcessManager.readProcess(file));
    }
  }

  /** A process may be changed unless it is immutable; the shell would host the question to make it writable. */
  public boolean canModify(Object shell) {
    return !isImmutable();
  }

  public IFile getResource() {
    return file;
  }

  @Override
  public Project project() {
    return project;
  }

  @Override
  public IDataModelStorage getStorage() {
    return new FileStorage(file);
  }

  /** A process is immutable when its file exists but cannot be written. */
  @Override
  public boolean isImmutable() {
    var path = file.getLocation().toFile().toPath();
    return Files.exists(path) && !Files.isWritable(path);
  }

  @Override
  public String toString() {
    return "IProcess[" + file.getFullPath() + "]";
  }

  /** The file storage of a process. */
  record FileStorage(IFile file) implements IDataModelStorage {

    @Override
    public String getName() {
      return file.getName();
    }

    @Override
    public boolean exists() {
      return file.exists();
    }

    @Override
    public boolean isResource() {
      return true;
    }

    @Override
    public IFile getResource() {
      return file;
    }

    @Override
    public Long getModificationStamp() {
      return file.getModificationStamp();
    }
  }
}

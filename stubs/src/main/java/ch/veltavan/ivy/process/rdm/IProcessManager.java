package ch.veltavan.ivy.process.rdm;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.io.JsonProc;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.IEditResourceDataModel;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModelEvent;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModelListener;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the platform's process manager: reads processes from {@code .p.json} files, hands
 * out the shared editable working copy per file and notifies listeners of changes.
 */
public final class IProcessManager {

  private static final IProcessManager INSTANCE = new IProcessManager();

  // A set, so a listener added twice is notified once and removed at once.
  private final Set<IResourceDataModelListener> listeners = new CopyOnWriteArraySet<>();
  private final Map<Path, ProcessEditModel> editModels = new ConcurrentHashMap<>();

  private IProcessManager() {}

  public static IProcessManager instance() {
    return INSTANCE;
  }

  public IProjectProcessManager getProjectDataModelFor(IProcessModelVersion pmv) {
    return IProjectProcessManager.of(pmv.project());
  }

  /**
   * The working copy's process while the file is open in an editor, else the process as stored
   * (read on each call); null when the file cannot be read.
   */
  public IProcess getDataModelFor(IFile file) {
    ProcessEditModel open = editModels.get(file.getLocation().toFile().toPath().toAbsolutePath().normalize());
    if (open != null) {
      return open.getResourceDataModel();
    }
    try {
      return new IProcess(file, Project.of(file.getProject()), readProcess(file));
    } catch (ResourceDataModelException ex) {
      return null;
    }
  }

  /**
   * The working copy of the file, shared with other editors of it; counts one more editor. An
   * unchanged working copy whose file changed meanwhile is read again.
   */
  public IEditResourceDataModel<IProcess> getEditDataModelFor(IFile file) throws ResourceDataModelException {
    Path path = file.getLocation().toFile().toPath().toAbsolutePath().normalize();
    ProcessEditModel model = editModels.get(path);
    if (model == null) {
      model = new ProcessEditModel(file, Project.of(file.getProject()));
      editModels.put(path, model);
    } else if (!model.hasChanged() && model.storageChanged()) {
      model.refresh();
    }
    model.increaseEditors();
    return model;
  }

  void release(ProcessEditModel model, Path path) {
    editModels.remove(path.toAbsolutePath().normalize(), model);
  }

  public void addResourceDataModelListener(IResourceDataModelListener listener) {
    listeners.add(listener);
  }

  public void removeResourceDataModelListener(IResourceDataModelListener listener) {
    listeners.remove(listener);
  }

  /** Notifies all listeners; a failing listener does not stop the others. */
  public void fire(IResourceDataModelEvent event) {
    for (IResourceDataModelListener listener : listeners) {
      try {
        listener.dataModelChanged(event);
      } catch (RuntimeException ex) {
        System.err.println("Process listener failed: " + ex);
      }
    }
  }

  static Process readProcess(IFile file) throws ResourceDataModelException {
    Path path = file.getLocation().toFile().toPath();
    if (!Files.isRegularFile(path)) {
      throw new ResourceDataModelException("Process file '" + file.getFullPath() + "' does not exist");
    }
    try {
      String name = file.getName().replaceFirst("\\.p\\.json$", "");
      return JsonProc.read(name, Files.readString(path, StandardCharsets.UTF_8));
    } catch (IOException | RuntimeException ex) {
      throw new ResourceDataModelException("Could not read process '" + file.getFullPath() + "': " + ex.getMessage(), ex);
    }
  }
}

package ch.veltavan.ivy.process.rdm;

import ch.veltavan.ivy.process.io.JsonProc;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.IDataModelStorage;
import ch.veltavan.ivy.resource.datamodel.IEditResourceDataModel;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModelEvent;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the platform's editable process: a working copy of the process file shared by the
 * editors that opened it. {@link #hasChanged()} compares the working copy's JSON with the JSON last
 * read or saved, {@link #storageChanged()} the file with the text last read or written; save, refresh
 * and load notify the process listeners.
 */
public final class ProcessEditModel implements IEditResourceDataModel<IProcess> {

  private final IFile file;
  private final IProcess process;
  private String storedJson;
  private String storedText;
  private int editors;

  ProcessEditModel(IFile file, Project project) throws ResourceDataModelException {
    this.file = file;
    this.process = new IProcess(file, project, null);
    process.editModel = this;
    reread();
  }

  private Path path() {
    return file.getLocation().toFile().toPath();
  }

  private void reread() throws ResourceDataModelException {
    // read first: should the file change before the model is read, it counts as changed again
    storedText = onDisk();
    Process model = IProcessManager.readProcess(file);
    process.setModel(model);
    storedJson = JsonProc.write(model);
  }

  private String onDisk() {
    try {
      return Files.exists(path()) ? Files.readString(path(), StandardCharsets.UTF_8) : null;
    } catch (IOException ex) {
      return null;
    }
  }

  /** The stored file differs from the text last read or written (changed outside the editor). */
  boolean storageChanged() {
    String onDisk = onDisk();
    return onDisk == null || !onDisk.equals(storedText);
  }

  @Override
  public IProcess getResourceDataModel() {
    return process;
  }

  @Override
  public IDataModelStorage getStorage() {
    return process.getStorage();
  }

  @Override
  public boolean hasChanged() {
    return storedJson == null || !storedJson.equals(JsonProc.write(process.getModel()));
  }

  @Override
  public void save() {
    String json = JsonProc.write(process.getModel());
    try {
      Files.createDirectories(path().getParent());
      Files.writeString(path(), json, StandardCharsets.UTF_8);
    } catch (IOException ex) {
      throw new UncheckedIOException("Could not save " + file.getFullPath(), ex);
    }
    storedJson = json;
    storedText = json;
    IProcessManager.instance().fire(new IResourceDataModelEvent(process));
  }

  @Override
  public void refresh() {
    if (!Files.exists(path())) {
      return;
    }
    try {
      reread();
    } catch (ResourceDataModelException ex) {
      throw new IllegalStateException(ex.getMessage(), ex);
    }
    IProcessManager.instance().fire(new IResourceDataModelEvent(process));
  }

  @Override
  public void load(InputStream in) throws IOException, ResourceDataModelException {
    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    try {
      process.setModel(JsonProc.read(file.getName(), json));
    } catch (RuntimeException ex) {
      throw new ResourceDataModelException("Could not load process into " + file.getFullPath(), ex);
    }
    IProcessManager.instance().fire(new IResourceDataModelEvent(process));
  }

  @Override
  public synchronized void increaseEditors() {
    editors++;
  }

  /** Releases one editor; without editors the working copy is dropped from the manager. */
  @Override
  public synchronized void decreaseEditors() {
    editors = Math.max(editors - 1, 0);
    if (editors == 0) {
      IProcessManager.instance().release(this, path());
    }
  }
}

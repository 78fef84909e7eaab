package ch.veltavan.ivy.process.rdm;

import ch.veltavan.ivy.process.io.JsonProc;
import ch.veltavan.ivy.process.model.HierarchicElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.ProcessSearch;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.resource.ProcessCreator;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/** Stand-in for the platform's processes of one project: every {@code .p.json} file in the project folder. */
public final class IProjectProcessManager {

  public static final String EXTENSION = ".p.json";

  private final Project project;

  private IProjectProcessManager(Project project) {
    this.project = project;
  }

  public static IProjectProcessManager of(Project project) {
    return new IProjectProcessManager(project);
  }

  /** All processes of the project, sorted by path; unreadable files are skipped. */
  public List<IProcess> getProcesses() {
    var result = new ArrayList<IProcess>();
    Path root = project.folder();
    if (!Files.isDirectory(root)) {
      return result;
    }
    try (Stream<Path> files = Files.walk(root)) {
      for (Path path : files.filter(p -> p.getFileName().toString().endsWith(EXTENSION)).sorted().toList()) {
        var process = IProcessManager.instance().getDataModelFor(WorkspaceFolder.file(path));
        if (process != null) {
          result.add(process);
        }
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
    return result;
  }

  /**
   * The process with the GUID of the PID (an element PID gives its process); with
   * {@code includeRequired} the required projects are searched too. Null if none.
   */
  public IProcess findProcess(String pid, boolean includeRequired) {
    String guid = PID.of(pid).getProcessGuid();
    for (Project p : projects(includeRequired)) {
      for (IProcess process : of(p).getProcesses()) {
        if (process.getModel().getGuid().equals(guid)) {
          return process;
        }
      }
    }
    return null;
  }

  /** A search over the processes of the kinds, in this and all required projects. */
  public ProcessSearch<HierarchicElement> searchAll(Set<ProcessKind> kinds) throws ResourceDataModelException {
    var processes = new ArrayList<Process>();
    for (Project p : projects(true)) {
      of(p).getProcesses().stream().map(IProcess::getModel).filter(m -> kinds.contains(m.getKind()))
              .forEach(processes::add);
    }
    return new ProcessSearch<>(processes, HierarchicElement.class);
  }

  private List<Project> projects(boolean includeRequired) {
    var projects = new ArrayList<Project>();
    projects.add(project);
    if (includeRequired) {
      projects.addAll(project.getAllRequiredProjects());
    }
    return projects;
  }

  /** Writes a new process file as the parameters describe; fails if the file exists. */
  public IProcess createProcess(ProcessCreator.CreateParameters params) throws ResourceDataModelException {
    Path file = project.folder().resolve(params.folder()).resolve(params.name() + EXTENSION).normalize();
    if (!file.startsWith(project.folder())) {
      throw new ResourceDataModelException("Process '" + params.name() + "' would lie outside the project");
    }
    if (Files.exists(file)) {
      throw new ResourceDataModelException("Process file '" + file + "' exists already");
    }
    Process process = ProcessCreator.newProcess(params);
    try {
      Files.createDirectories(file.getParent());
      Files.writeString(file, JsonProc.write(process), StandardCharsets.UTF_8);
    } catch (IOException ex) {
      throw new ResourceDataModelException("Could not create process '" + file + "'", ex);
    }
    return IProcessManager.instance().getDataModelFor(WorkspaceFolder.file(file));
  }
}

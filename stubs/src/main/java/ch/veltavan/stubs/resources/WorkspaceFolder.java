package ch.veltavan.stubs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Stand-in for the IDE workspace: a plain folder whose direct subfolders holding a
 * {@code project.json} are the projects. The folder is named by the system property
 * {@code ivy.workspace}, else the environment variable {@code IVY_WORKSPACE}, else
 * {@code ./workspace}; it is read again on every call, so a test may switch it.
 * <p>
 * The resources handed out ({@link IFile}, {@link IProject}, the workspace, markers) are proxies over that folder (see {@link ResourceHandler}); a project's name is its
 * folder's name. Markers live in memory, one store per workspace folder.
 */
public final class WorkspaceFolder {

  public static final String PROJECT_FILE = "project.json";

  private static final Map<Path, WorkspaceState> WORKSPACES = new ConcurrentHashMap<>();

  private WorkspaceFolder() {}

  public static Path root() {
    String dir = System.getProperty("ivy.workspace");
    if (dir == null || dir.isBlank()) {
      dir = System.getenv("IVY_WORKSPACE");
    }
    if (dir == null || dir.isBlank()) {
      dir = "workspace";
    }
    return Path.of(dir).toAbsolutePath().normalize();
  }

  /** The projects of the workspace folder, sorted by name. */
  public static List<IProject> projects() {
    Path root = root();
    if (!Files.isDirectory(root)) {
      return List.of();
    }
    try (Stream<Path> dirs = Files.list(root)) {
      return dirs.filter(dir -> Files.isRegularFile(dir.resolve(PROJECT_FILE)))
              .map(dir -> dir.getFileName().toString())
              .sorted()
              .map(WorkspaceFolder::project)
              .toList();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** The project of that name; it need not exist ({@code exists()} tells). */
  public static IProject project(String name) {
    return state().resource(ResourceHandler.Kind.PROJECT, root().resolve(name), IProject.class);
  }

  /** The file at an absolute location inside a project folder of the workspace. */
  public static IFile file(Path absolutePath) {
    return state().resource(ResourceHandler.Kind.FILE, checkInProject(absolutePath), IFile.class);
  }

  static WorkspaceState state() {
    return WORKSPACES.computeIfAbsent(root(), WorkspaceState::new);
  }

  private static Path checkInProject(Path absolutePath) {
    Path path = absolutePath.toAbsolutePath().normalize();
    Path root = root();
    if (!path.startsWith(root) || root.relativize(path).getNameCount() < 2) {
      throw new IllegalArgumentException("'" + path + "' is not inside a project of the workspace '" + root + "'");
    }
    return path;
  }
}

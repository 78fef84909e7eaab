/*
 * Resource calls are answered straight from the file system, with no resource tree to refresh, so
 * changes on disk show at once; Eclipse instead reports files it has not refreshed as out of sync.
 */
package ch.veltavan.stubs.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for the IDE workspace's resources ({@link IFile}, {@link IProject},
 * {@link IWorkspaceRoot}): a proxy handler over one location of the workspace folder, dispatching
 * on the method name. Reads and writes go straight to the file system; two resources are equal when
 * kind and location are. Methods not handled here throw UnsupportedOperationException, default
 * interface methods run as declared. Deleting publishes the removed resources to the workspace's
 * listeners.
 */
final class ResourceHandler implements InvocationHandler {

  enum Kind {
    ROOT, PROJECT, FILE
  }

  private final WorkspaceState state;
  private final Kind kind;
  private final Path location;

  ResourceHandler(WorkspaceState state, Kind kind, Path location) {
    this.state = state;
    this.kind = kind;
    this.location = location;
  }

  /** Workspace-relative path: "/" for the root, "/project/relative/path" else. */
  private IPath fullPath() {
    return IPath.ROOT.append(IPath.fromOSString(state.root.relativize(location).toString()));
  }

  private Path projectFolder() {
    return state.root.resolve(state.root.relativize(location).getName(0));
  }

  /** File-system failures surface as CoreException where the method declares it. */
  @Override
  public Object invoke(Object self, Method method, Object[] args) throws Throwable {
    try {
      return dispatch(self, method, args);
    } catch (IOException ex) {
      if (java.util.Arrays.asList(method.getExceptionTypes()).contains(org.eclipse.core.runtime.CoreException.class)) {
        throw MarkerStore.error(ex.toString(), ex);
      }
      throw new java.io.UncheckedIOException(ex);
    }
  }

  private Object dispatch(Object self, Method method, Object[] args) throws Throwable {
    String name = method.getName();
    switch (name) {
      case "equals":
        return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                && Proxy.getInvocationHandler(args[0]) instanceof ResourceHandler other
                && other.kind == kind && other.location.equals(location);
      case "hashCode": return location.hashCode() * 31 + kind.ordinal();
      case "toString": return kind.name().charAt(0) + fullPath().toString();
      case "exists":
        return kind == Kind.FILE ? Files.isRegularFile(location)
                : kind == Kind.PROJECT ? Files.isRegularFile(location.resolve(WorkspaceFolder.PROJECT_FILE))
                : Files.isDirectory(location);
      case "getName": return kind == Kind.ROOT ? "" : location.getFileName().toString();
      case "getLocation": return IPath.fromOSString(location.toString());
      case "getLocationURI": return location.toUri();
      case "getFullPath": return fullPath();
      case "getProjectRelativePath":
        return kind == Kind.ROOT ? IPath.EMPTY : fullPath().removeFirstSegments(1).makeRelative();
      case "getWorkspace": return state.workspace();
      case "getModificationStamp":
        // The stamp is the file's last-modified time in milliseconds, unlike Eclipse, whose
        // modification stamp is a counter kept apart from file system times.
        return Files.exists(location) ? Files.getLastModifiedTime(location).toMillis() : IResource.NULL_STAMP;
      case "getProject":
        return kind == Kind.ROOT ? null : state.resource(Kind.PROJECT, projectFolder(), IProject.class);
      case "getFile": return state.resource(Kind.FILE, child(args[0]), IFile.class);
      case "getContents": return read();
      case "create": create(args[0]); return null;
      case "delete": delete(); return null;
      case "createMarker": return state.markers.create((IResource) self, (String) args[0], args.length > 1 ? (Map<?, ?>) args[1] : Map.of());
      case "findMarkers":
        return state.markers.find(fullPath().toString(), (String) args[0], (Boolean) args[1], (Integer) args[2]);
      default:
        return WorkspaceState.unsupported(self, method, args, "workspace resource");
    }
  }

  /** A child location from a relative path (a leading '/' is taken as relative too). */
  private Path child(Object relative) {
    String text = relative instanceof IPath path ? path.toString() : (String) relative;
    while (text.startsWith("/")) {
      text = text.substring(1);
    }
    return text.isEmpty() ? location : location.resolve(text).normalize();
  }

  private InputStream read() throws Exception {
    if (!Files.isRegularFile(location)) {
      throw MarkerStore.error("File " + fullPath() + " does not exist", null);
    }
    return new ByteArrayInputStream(Files.readAllBytes(location));
  }

  /** IFile.create(content, ..); a null content makes an empty file. */
  private void create(Object content) throws Exception {
    if (kind != Kind.FILE) {
      throw new UnsupportedOperationException("only files are created");
    }
    if (Files.exists(location)) {
      throw MarkerStore.error("Resource " + fullPath() + " already exists", null);
    }
    // Missing parent folders are created here, whereas Eclipse fails when the file's parent does
    // not exist.
    Files.createDirectories(location.getParent());
    Files.write(location, content == null ? new byte[0] : ((InputStream) content).readAllBytes());
  }

  private void delete() throws Exception {
    if (kind == Kind.ROOT) {
      throw new UnsupportedOperationException("the workspace root cannot be deleted");
    }
    // Marker removals and resource removals go out as two separate events here, whereas Eclipse
    // sends one event for the whole operation.
    state.markers.delete(fullPath().toString(), null, true, IResource.DEPTH_INFINITE);
    if (!Files.exists(location)) {
      return;
    }
    var removed = new java.util.HashMap<IPath, Integer>();
    try (Stream<Path> all = Files.walk(location)) {
      for (Path path : all.sorted(Comparator.reverseOrder()).toList()) {
        Files.delete(path);
        removed.put(IPath.ROOT.append(IPath.fromOSString(state.root.relativize(path).toString())), IResourceDelta.REMOVED);
      }
    }
    state.fireChanged(removed, java.util.List.of());
  }
}

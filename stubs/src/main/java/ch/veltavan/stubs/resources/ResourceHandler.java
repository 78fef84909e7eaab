package ch.veltavan.stubs.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for the IDE workspace's resources ({@link IFile}, {@link IFolder}, {@link IProject},
 * {@link IWorkspaceRoot}): a proxy handler over one location of the workspace folder, dispatching
 * on the method name. Reads and writes go straight to the file system; two resources are equal when
 * kind and location are. Methods not handled here throw UnsupportedOperationException, default
 * interface methods run as declared. Deleting publishes the removed resources to the workspace's
 * listeners.
 */
final class ResourceHandler implements InvocationHandler {

  enum Kind {
    ROOT(IResource.ROOT), PROJECT(IResource.PROJECT), FOLDER(IResource.FOLDER), FILE(IResource.FILE);

    final int type;

    Kind(int type) {
      this.type = type;
    }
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
      case "getAdapter": return ((Class<?>) args[0]).isInstance(self) ? self : null;
      case "exists":
      case "isAccessible":
      case "isOpen":
        return kind == Kind.FILE ? Files.isRegularFile(location)
                : kind == Kind.PROJECT ? Files.isRegularFile(location.resolve(WorkspaceFolder.PROJECT_FILE))
                : Files.isDirectory(location);
      case "getType": return kind.type;
      case "getName": return kind == Kind.ROOT ? "" : location.getFileName().toString();
      case "getFileExtension": {
        String fileName = location.getFileName() == null ? "" : location.getFileName().toString();
        int dot = fileName.lastIndexOf('.');
        return kind == Kind.ROOT || dot < 0 ? null : fileName.substring(dot + 1);
      }
      case "getLocation":
      case "getRawLocation":
        return IPath.fromOSString(location.toString());
      case "getLocationURI":
      case "getRawLocationURI":
        return location.toUri();
      case "getFullPath": return fullPath();
      case "getProjectRelativePath":
        return kind == Kind.ROOT ? IPath.EMPTY : fullPath().removeFirstSegments(1).makeRelative();
      case "getWorkspace": return state.workspace();
      case "getCharset":
      case "getDefaultCharset":
        return "UTF-8";
      case "getModificationStamp":
      case "getLocalTimeStamp":
        return Files.exists(location) ? Files.getLastModifiedTime(location).toMillis() : IResource.NULL_STAMP;
      case "refreshLocal":
      case "open":
      case "touch":
        return null; // the file system is read directly, nothing is cached
      default:
    }
    if (kind == Kind.ROOT) {
      Object result = invokeRoot(name, args);
      if (result != NOT_HANDLED) {
        return result;
      }
    }
    switch (name) {
      case "getProject":
        return kind == Kind.ROOT ? null : state.resource(Kind.PROJECT, projectFolder(), IProject.class);
      case "getParent":
        return kind == Kind.ROOT ? null
                : kind == Kind.PROJECT ? state.workspaceRoot()
                : location.getParent().equals(projectFolder()) ? state.resource(Kind.PROJECT, projectFolder(), IProject.class)
                : state.resource(Kind.FOLDER, location.getParent(), IFolder.class);
      case "getFile": return state.resource(Kind.FILE, child(args[0]), IFile.class);
      case "getFolder": return state.resource(Kind.FOLDER, child(args[0]), IFolder.class);
      case "findMember": {
        Path member = child(args[0]);
        return Files.isRegularFile(member) ? state.resource(Kind.FILE, member, IFile.class)
                : Files.isDirectory(member) ? state.resource(Kind.FOLDER, member, IFolder.class) : null;
      }
      case "members": return members();
      case "getContents": return read();
      case "readAllBytes": return read().readAllBytes();
      case "readNBytes": return read().readNBytes((Integer) args[0]);
      case "readString": return new String(read().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
      case "readAllChars": return new String(read().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).toCharArray();
      case "write": write(args[0]); return null;
      case "create": create(args); return null;
      case "setContents":
        if (!Files.isRegularFile(location)) {
          throw MarkerStore.error("File " + fullPath() + " does not exist", null);
        }
        write(args[0]);
        return null;
      case "appendContents": {
        byte[] old = Files.readAllBytes(location);
        byte[] added = ((InputStream) args[0]).readAllBytes();
        byte[] all = new byte[old.length + added.length];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(added, 0, all, old.length, added.length);
        write(all);
        return null;
      }
      case "delete": delete(); return null;
      case "createMarker": return state.markers.create((IResource) self, (String) args[0], args.length > 1 ? (Map<?, ?>) args[1] : Map.of());
      case "findMarkers":
        return state.markers.find(fullPath().toString(), (String) args[0], (Boolean) args[1], (Integer) args[2]);
      case "findMarker": return state.markers.find(fullPath().toString(), (Long) args[0]);
      case "deleteMarkers":
        state.markers.delete(fullPath().toString(), (String) args[0], (Boolean) args[1], (Integer) args[2]);
        return null;
      case "isReadOnly": return Files.exists(location) && !Files.isWritable(location);
      default:
        return WorkspaceState.unsupported(self, method, args, "workspace resource");
    }
  }

  private static final Object NOT_HANDLED = new Object();

  private Object invokeRoot(String name, Object[] args) {
    return switch (name) {
      case "getProject" -> args == null ? null : WorkspaceFolder.project((String) args[0]);
      case "getProjects" -> WorkspaceFolder.projects().toArray(IProject[]::new);
      case "getFile" -> WorkspaceFolder.file(child(args[0]));
      case "getFolder" -> WorkspaceFolder.folder(child(args[0]));
      case "getFileForLocation" -> located(Path.of(((IPath) args[0]).toOSString()), Kind.FILE);
      case "getContainerForLocation" -> located(Path.of(((IPath) args[0]).toOSString()), Kind.FOLDER);
      case "findFilesForLocationURI" -> Stream.ofNullable(located(Path.of((URI) args[0]), Kind.FILE)).toArray(IFile[]::new);
      default -> NOT_HANDLED;
    };
  }

  /** The resource at an absolute location, or null when it lies outside the projects. */
  private Object located(Path path, Kind wanted) {
    Path normal = path.toAbsolutePath().normalize();
    if (!normal.startsWith(state.root) || normal.equals(state.root)) {
      return null;
    }
    int depth = state.root.relativize(normal).getNameCount();
    if (wanted == Kind.FILE) {
      return depth < 2 ? null : state.resource(Kind.FILE, normal, IFile.class);
    }
    return depth == 1 ? state.resource(Kind.PROJECT, normal, IProject.class) : state.resource(Kind.FOLDER, normal, IFolder.class);
  }

  /** A child location from a relative path (a leading '/' is taken as relative too). */
  private Path child(Object relative) {
    String text = relative instanceof IPath path ? path.toString() : (String) relative;
    while (text.startsWith("/")) {
      text = text.substring(1);
    }
    return text.isEmpty() ? location : location.resolve(text).normalize();
  }

  private IResource[] members() throws IOException {
    if (!Files.isDirectory(location)) {
      throw new IOException("Container " + fullPath() + " does not exist");
    }
    try (Stream<Path> children = Files.list(location)) {
      return children.sorted()
              .map(child -> kind == Kind.ROOT ? WorkspaceFolder.project(child.getFileName().toString())
                      : Files.isDirectory(child) ? state.resource(Kind.FOLDER, child, IFolder.class)
                      : state.resource(Kind.FILE, child, IFile.class))
              .filter(IResource::exists)
              .toArray(IResource[]::new);
    }
  }

  private InputStream read() throws Exception {
    if (!Files.isRegularFile(location)) {
      throw MarkerStore.error("File " + fullPath() + " does not exist", null);
    }
    return new ByteArrayInputStream(Files.readAllBytes(location));
  }

  private void write(Object content) throws Exception {
    byte[] bytes = content instanceof byte[] raw ? raw
            : content instanceof InputStream in ? in.readAllBytes()
            : ((org.eclipse.core.resources.IFileState) content).getContents().readAllBytes();
    Files.createDirectories(location.getParent());
    Files.write(location, bytes);
  }

  /** IFile: create(content, ..); IFolder: create(force|flags, local, monitor); IProject: create(..). */
  private void create(Object[] args) throws Exception {
    switch (kind) {
      case FILE -> {
        if (Files.exists(location)) {
          throw MarkerStore.error("Resource " + fullPath() + " already exists", null);
        }
        write(args[0] == null ? new byte[0] : args[0]);
      }
      case FOLDER -> Files.createDirectories(location);
      case PROJECT -> {
        Files.createDirectories(location);
        Path description = location.resolve(WorkspaceFolder.PROJECT_FILE);
        if (!Files.exists(description)) {
          Files.writeString(description, "{\"name\":\"" + location.getFileName() + "\"}\n");
        }
      }
      default -> throw new UnsupportedOperationException("the workspace root cannot be created");
    }
  }

  private void delete() throws Exception {
    if (kind == Kind.ROOT) {
      throw new UnsupportedOperationException("the workspace root cannot be deleted");
    }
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

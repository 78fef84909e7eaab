package ch.veltavan.stubs.resources;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for the IDE workspace's state over one folder: hands out resource proxies, keeps the
 * resource-change listeners and the markers.
 */
final class WorkspaceState {

  final Path root;
  final MarkerStore markers = new MarkerStore(this);
  private final List<Listener> listeners = new CopyOnWriteArrayList<>();
  private final IWorkspace workspace;

  private record Listener(IResourceChangeListener listener, int eventMask) {}

  WorkspaceState(Path root) {
    this.root = root;
    this.workspace = proxy(IWorkspace.class, this::invokeWorkspace);
  }

  IWorkspace workspace() {
    return workspace;
  }

  IWorkspaceRoot workspaceRoot() {
    return resource(ResourceHandler.Kind.ROOT, root, IWorkspaceRoot.class);
  }

  <T> T resource(ResourceHandler.Kind kind, Path location, Class<T> type) {
    return proxy(type, new ResourceHandler(this, kind, location.toAbsolutePath().normalize()));
  }

  /** Sends the event to the listeners whose mask includes its type. */
  void fire(IResourceChangeEvent event) {
    for (Listener entry : listeners) {
      if ((entry.eventMask() & event.getType()) != 0) {
        // A listener that throws stops the rest and reaches the caller, unlike the platform, which
        // runs each listener safely.
        entry.listener().resourceChanged(event);
      }
    }
  }

  /**
   * Sends a POST_CHANGE event: its delta tree holds the resources changed (by full path, with their
   * delta kind) and their parents as CHANGED; it carries the marker deltas.
   */
  void fireChanged(Map<IPath, Integer> kinds, Collection<IMarkerDelta> markerDeltas) {
    IResourceDelta root = delta(IPath.ROOT, kinds);
    fire(proxy(IResourceChangeEvent.class, (self, method, args) -> switch (method.getName()) {
      case "getType" -> IResourceChangeEvent.POST_CHANGE;
      case "getSource" -> workspace;
      case "getResource" -> null; // POST_CHANGE events name no single resource
      case "getBuildKind" -> 0;
      case "getDelta" -> root;
      case "findMarkerDeltas" -> markerDeltas.stream()
              .filter(delta -> MarkerStore.matches(delta.getType(), (String) args[0], (Boolean) args[1]))
              .toArray(IMarkerDelta[]::new);
      case "equals" -> self == args[0];
      case "hashCode" -> System.identityHashCode(self);
      case "toString" -> "ResourceChangeEvent " + kinds + " " + markerDeltas;
      default -> unsupported(self, method, args, "resource change event");
    }));
  }

  /** The delta of one path; findMember takes a path relative to it and finds only changed paths and their parents. */
  private IResourceDelta delta(IPath path, Map<IPath, Integer> kinds) {
    return proxy(IResourceDelta.class, (self, method, args) -> switch (method.getName()) {
      case "getKind" -> kinds.getOrDefault(path, IResourceDelta.CHANGED);
      case "getFullPath" -> path;
      case "findMember" -> {
        IPath member = path.append((IPath) args[0]);
        yield kinds.keySet().stream().anyMatch(member::isPrefixOf) ? delta(member, kinds) : null;
      }
      case "equals" -> self == args[0];
      case "hashCode" -> System.identityHashCode(self);
      case "toString" -> "ResourceDelta " + path;
      // Unlike the platform's delta, getFlags and getAffectedChildren throw here, as do the other
      // methods not handled and not default.
      default -> unsupported(self, method, args, "resource delta");
    });
  }

  private Object invokeWorkspace(Object self, Method method, Object[] args) throws Throwable {
    return switch (method.getName()) {
      case "getRoot" -> workspaceRoot();
      case "addResourceChangeListener" -> {
        int mask = args.length > 1 ? (Integer) args[1]
                : IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.POST_CHANGE;
        removeListener((IResourceChangeListener) args[0]);
        listeners.add(new Listener((IResourceChangeListener) args[0], mask));
        yield null;
      }
      case "removeResourceChangeListener" -> {
        removeListener((IResourceChangeListener) args[0]);
        yield null;
      }
      case "equals" -> self == args[0];
      case "hashCode" -> System.identityHashCode(self);
      case "toString" -> "Workspace " + root;
      default -> unsupported(self, method, args, "workspace");
    };
  }

  private void removeListener(IResourceChangeListener listener) {
    listeners.removeIf(entry -> entry.listener() == listener);
  }

  @SuppressWarnings("unchecked")
  static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return (T) Proxy.newProxyInstance(WorkspaceState.class.getClassLoader(), new Class<?>[] {type}, handler);
  }

  /** Default interface methods run as declared (they build on the handled ones); others fail. */
  static Object unsupported(Object self, Method method, Object[] args, String what) throws Throwable {
    if (method.isDefault()) {
      return InvocationHandler.invokeDefault(self, method, args);
    }
    throw new UnsupportedOperationException(method.getName() + " is not supported by the " + what + " stand-in");
  }
}

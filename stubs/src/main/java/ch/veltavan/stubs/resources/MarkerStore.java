/*
 * Markers are kept in memory per workspace and handed out as proxies by id. Each create, attribute
 * change and delete is published at once as its own POST_CHANGE event. Eclipse instead persists
 * markers that are marked persistent and gathers the changes of one workspace operation into a
 * single event.
 */
package ch.veltavan.stubs.resources;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the IDE workspace's marker manager: markers live in memory per workspace folder;
 * every change is published to the resource-change listeners as a POST_CHANGE event carrying
 * marker deltas. Marker types form a small declared hierarchy in place of the extension registry.
 */
final class MarkerStore {

  private static final String MARKER = "org.eclipse.core.resources.marker";
  private static final Map<String, Set<String>> SUPER_TYPES = new ConcurrentHashMap<>();

  static {
    // The marker type hierarchy is fixed here, whereas Eclipse reads marker types and their
    // supertypes from the markers extension point.
    declare("ch.veltavan.ivy.process.processmarker", MARKER);
    declare("ch.veltavan.ivy.process.validationproblemmarker", "ch.veltavan.ivy.process.processmarker",
            "org.eclipse.core.resources.problemmarker");
    declare("ch.veltavan.ivy.designer.process.ui.processBreakpointMarker", "org.eclipse.debug.core.breakpointMarker");
    declare("org.eclipse.core.resources.problemmarker", MARKER);
    declare("org.eclipse.debug.core.breakpointMarker", MARKER);
  }

  private final WorkspaceState state;
  private final Map<Long, Data> markers = new ConcurrentHashMap<>();
  private final AtomicLong ids = new AtomicLong();

  /** One marker: the resource's full path locates it; attributes change in place. */
  private static final class Data {
    final long id;
    final IResource resource;
    final String path;
    final String type;
    final long created = System.currentTimeMillis();
    final Map<String, Object> attributes = new ConcurrentHashMap<>();

    Data(long id, IResource resource, String type) {
      this.id = id;
      this.resource = resource;
      this.path = resource.getFullPath().toString();
      this.type = type;
    }
  }

  MarkerStore(WorkspaceState state) {
    this.state = state;
  }

  static void declare(String type, String... superTypes) {
    Set<String> all = new HashSet<>();
    for (String superType : superTypes) {
      all.add(superType);
      all.addAll(SUPER_TYPES.getOrDefault(superType, Set.of()));
    }
    SUPER_TYPES.merge(type, all, (a, b) -> {
      var merged = new HashSet<>(a);
      merged.addAll(b);
      return merged;
    });
  }

  static boolean isSubtype(String type, String superType) {
    return type.equals(superType) || SUPER_TYPES.getOrDefault(type, Set.of()).contains(superType);
  }

  static boolean matches(String markerType, String type, boolean includeSubtypes) {
    return type == null || markerType.equals(type) || includeSubtypes && isSubtype(markerType, type);
  }

  /** A marker with these first attributes. */
  IMarker create(IResource resource, String type, Map<?, ?> attributes) {
    var data = new Data(ids.incrementAndGet(), resource, type);
    attributes.forEach((key, value) -> put(data.attributes, (String) key, value));
    markers.put(data.id, data);
    publish(List.of(delta(data, IResourceDelta.ADDED)));
    return marker(data.id);
  }

  IMarker[] find(String path, String type, boolean includeSubtypes, int depth) {
    return select(path, type, includeSubtypes, depth).stream().map(data -> marker(data.id)).toArray(IMarker[]::new);
  }

  void delete(String path, String type, boolean includeSubtypes, int depth) {
    var removed = select(path, type, includeSubtypes, depth);
    removed.forEach(data -> markers.remove(data.id));
    if (!removed.isEmpty()) {
      publish(removed.stream().map(data -> delta(data, IResourceDelta.REMOVED)).toList());
    }
  }

  private List<Data> select(String path, String type, boolean includeSubtypes, int depth) {
    return markers.values().stream()
            .filter(data -> matches(data.type, type, includeSubtypes) && inDepth(path, data.path, depth))
            .sorted((a, b) -> Long.compare(a.id, b.id))
            .toList();
  }

  private static boolean inDepth(String path, String markerPath, int depth) {
    if (markerPath.equals(path)) {
      return true;
    }
    String prefix = path.endsWith("/") ? path : path + "/";
    if (depth == IResource.DEPTH_ZERO || !markerPath.startsWith(prefix)) {
      return false;
    }
    return depth == IResource.DEPTH_INFINITE || markerPath.indexOf('/', prefix.length()) < 0;
  }

  private IMarker marker(long id) {
    return WorkspaceState.proxy(IMarker.class, (self, method, args) -> invokeMarker(id, self, method, args));
  }

  private Object invokeMarker(long id, Object self, Method method, Object[] args) throws Throwable {
    switch (method.getName()) {
      case "getId": return id;
      case "exists": return markers.containsKey(id);
      case "equals": return args[0] instanceof IMarker other && other.getId() == id && other.exists() == markers.containsKey(id);
      case "hashCode": return Long.hashCode(id);
      case "toString": return "Marker " + id;
      default:
    }
    Data data = markers.get(id);
    if (data == null) {
      // A deleted marker gives null from getResource here, unlike Eclipse, whose marker keeps
      // answering its resource.
      if (method.getName().equals("getResource")) {
        return null;
      }
      throw new CoreException(Status.error("Marker " + id + " does not exist"));
    }
    switch (method.getName()) {
      case "getResource": return data.resource;
      case "getType": return data.type;
      case "getCreationTime": return data.created;
      case "isSubtypeOf": return isSubtype(data.type, (String) args[0]);
      case "getAttribute": return attribute(data.attributes, args);
      case "getAttributes": return args == null ? new HashMap<>(data.attributes)
              : java.util.Arrays.stream((String[]) args[0]).map(data.attributes::get).toArray();
      case "setAttribute":
        put(data.attributes, (String) args[0], args[1]);
        break;
      case "setAttributes":
        if (args.length == 1) {
          data.attributes.clear();
          ((Map<?, ?>) args[0]).forEach((key, value) -> put(data.attributes, (String) key, value));
        } else {
          for (int i = 0; i < ((String[]) args[0]).length; i++) {
            put(data.attributes, ((String[]) args[0])[i], ((Object[]) args[1])[i]);
          }
        }
        break;
      case "delete":
        markers.remove(id);
        publish(List.of(delta(data, IResourceDelta.REMOVED)));
        return null;
      default:
        return WorkspaceState.unsupported(self, method, args, "marker");
    }
    // The delta copies the attributes after the change, so a CHANGED delta shows the new values,
    // unlike Eclipse, whose deltas for changed markers hold the old ones.
    publish(List.of(delta(data, IResourceDelta.CHANGED)));
    return null;
  }

  private static void put(Map<String, Object> attributes, String key, Object value) {
    if (value == null) {
      attributes.remove(key);
    } else {
      attributes.put(key, value);
    }
  }

  /** getAttribute(name) or getAttribute(name, default): the default also when the type differs. */
  private static Object attribute(Map<String, Object> attributes, Object[] args) {
    Object value = attributes.get((String) args[0]);
    if (args.length == 1) {
      return value;
    }
    Object fallback = args[1];
    if (value == null || fallback != null && !fallback.getClass().isInstance(value)) {
      return fallback;
    }
    return value;
  }

  private IMarkerDelta delta(Data data, int kind) {
    Map<String, Object> attributes = new HashMap<>(data.attributes);
    return WorkspaceState.proxy(IMarkerDelta.class, (self, method, args) -> switch (method.getName()) {
      case "getKind" -> kind;
      case "getId" -> data.id;
      case "getType" -> data.type;
      case "getResource" -> data.resource;
      case "getMarker" -> marker(data.id);
      case "isSubtypeOf" -> isSubtype(data.type, (String) args[0]);
      case "getAttribute" -> attribute(attributes, args);
      case "getAttributes" -> args == null ? attributes : java.util.Arrays.stream((String[]) args[0]).map(attributes::get).toArray();
      case "equals" -> self == args[0];
      case "hashCode" -> System.identityHashCode(self);
      case "toString" -> "MarkerDelta " + data.id + " kind " + kind;
      default -> WorkspaceState.unsupported(self, method, args, "marker delta");
    });
  }

  /** Marker changes reach the listeners with their resources as CHANGED in the event's delta. */
  private void publish(Collection<IMarkerDelta> deltas) {
    Map<IPath, Integer> kinds = new HashMap<>();
    deltas.forEach(delta -> kinds.put(delta.getResource().getFullPath(), IResourceDelta.CHANGED));
    state.fireChanged(kinds, deltas);
  }

  static CoreException error(String message, Throwable cause) {
    return new CoreException(new Status(IStatus.ERROR, "ch.veltavan.stubs", message, cause));
  }
}

/*
 * Keeps the client's problem markers in line with the workspace markers of one process resource.
 * start records the resource, pushes the current markers once and then subscribes to workspace
 * changes. Each change event that touches process markers on that resource triggers a fresh read
 * and a SetMarkersAction through the dispatcher. stop unsubscribes and forgets the resource.
 * Markers on nested elements are also copied up to each enclosing element, so problems inside
 * embedded processes show on the elements that contain them.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.resource.datamodel.IDataModelStorage;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.features.validation.Marker;
import org.eclipse.glsp.server.features.validation.SetMarkersAction;

public class ValidationMarkerWatcher implements IResourceChangeListener {

  private final ActionDispatcher dispatcher;
  /**
   * Null before start, after stop, or when the storage is not a workspace resource. Every read is
   * guarded by a null check.
   */
  private IResource resource;

  public ValidationMarkerWatcher(ActionDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void start(IDataModelStorage storage) {
    // Storage that is not backed by a workspace resource leaves the watcher idle: no markers are
    // sent and no listener is added.
    resource = storage.isResource() ? storage.getResource() : null;
    if (resource != null) {
      // Markers are sent before subscribing so the client gets the current state without waiting
      // for a change event.
      sendMarkers();
      IWorkspace workspace = resource.getWorkspace();
      if (workspace != null) {
        workspace.addResourceChangeListener(this);
      }
    }
  }

  public void stop() {
    if (resource != null) {
      IWorkspace workspace = resource.getWorkspace();
      if (workspace != null) {
        workspace.removeResourceChangeListener(this);
      }
      // Clearing the field makes a late change event send nothing.
      resource = null;
    }
  }

  @Override
  public void resourceChanged(IResourceChangeEvent event) {
    if (hasMarkerChanges(event)) {
      sendMarkers();
    }
  }

  private void sendMarkers() {
    // The field is read once because stop may set it to null from another thread between the check
    // and the use.
    var currentResource = resource;
    if (currentResource != null) {
      sendMarkers(currentResource);
    }
  }

  private void sendMarkers(IResource currentResource) {
    try {
      // Only the resource itself is searched (depth zero), including subtypes of the validation
      // problem marker type.
      List<Marker> markers = Stream.of(currentResource.findMarkers("ch.veltavan.ivy.process.validationproblemmarker", true, IResource.DEPTH_ZERO))
              .map(ValidationMarkerWatcher::toMarker)
              .collect(Collectors.toList());
      // Derived parent markers are appended to the direct ones, so both go to the client in one
      // action.
      markers.addAll(embeddedProcMarkers(markers));
      dispatcher.dispatch(new SetMarkersAction(markers));
    } catch (CoreException ex) {
      // ignore
    }
  }

  /** Pulls markers of embedded process elements up to their parent element, recursively. */
  private static List<Marker> embeddedProcMarkers(List<Marker> markers) {
    // Consider an element nested two levels inside embedded processes. It yields a marker on its
    // parent, and the recursive call then yields one on the grandparent. Once an element's parent
    // is the process itself, that parent id equals the process guid, so nothing is produced and
    // recursion stops. distinct merges repeats from sibling elements, as far as Marker.equals
    // treats them as equal.
    List<Marker> embeddedMarkers = markers.stream()
            .filter(m -> StringUtils.isNotEmpty(m.getElementId()))
            .map(m -> {
              var pid = PID.of(m.getElementId());
              var id = pid.getParent().getRawPid();
              if (!pid.getProcessGuid().equals(id)) {
                var msg = "Embedded process contains: " + m.getType();
                return new Marker(msg, msg, id, m.getType());
              }
              return null;
            })
            .filter(Objects::nonNull)
            .distinct()
            .collect(Collectors.toList());
    if (!embeddedMarkers.isEmpty()) {
      embeddedMarkers.addAll(embeddedProcMarkers(embeddedMarkers));
    }
    return embeddedMarkers;
  }

  private boolean hasMarkerChanges(IResourceChangeEvent event) {
    // Only deltas for process markers and their subtypes on the watched resource count. Changes on
    // other files are ignored.
    return Arrays.stream(event.findMarkerDeltas("ch.veltavan.ivy.process.processmarker", true))
        .anyMatch(delta -> Objects.equals(resource, delta.getResource()));
  }

  private static Marker toMarker(IMarker eclipseMarker) {
    // Missing attributes fall back to an empty message, an empty location and info severity. The
    // location becomes the marker's element id, which embeddedProcMarkers later parses as a PID.
    String message = eclipseMarker.getAttribute(IMarker.MESSAGE, "");
    String location = eclipseMarker.getAttribute(IMarker.LOCATION, "");
    String kind = toMarkerKind(eclipseMarker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO));
    return new Marker(message, message, location, kind);
  }

  private static String toMarkerKind(int severity) {
    switch (severity) {
      case IMarker.SEVERITY_ERROR:
        return "error";
      case IMarker.SEVERITY_WARNING:
        return "warning";
      case IMarker.SEVERITY_INFO:
      default:
        return "info";
    }
  }
}

/*
 * Keeps a GLSP client's breakpoint display in step with the process breakpoint markers on one
 * workspace resource. start binds the storage's resource, sends the current breakpoints once, and
 * registers for workspace resource changes. After that, each change event that carries a
 * breakpoint marker delta for that resource triggers a fresh ShowBreakpointAction holding the full
 * list. stop unregisters and clears the resource, after which sending does nothing.
 */
package ch.veltavan.glsp.core.debug;

import ch.veltavan.glsp.core.debug.action.ElementBreakpoint;
import ch.veltavan.glsp.core.debug.action.ShowBreakpointAction;
import ch.veltavan.ivy.resource.datamodel.IDataModelStorage;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.glsp.server.actions.ActionDispatcher;

public class BreakpointMarkerWatcher implements IResourceChangeListener
{
  /**
   * Serialises start and stop, so registering and unregistering against the resource field do not
   * interleave.
   */
  private final Object LOCK = new Object();
  private final ActionDispatcher dispatcher;
  private IResource resource;

  public BreakpointMarkerWatcher(ActionDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }
  
  public void start(IDataModelStorage storage)
  {
    synchronized (LOCK)
    {
      // Storage that is not a resource leaves the field null, so nothing is sent and no listener
      // is registered.
      resource = storage.isResource() ? storage.getResource() : null;
      if (resource != null)
      {
        // The initial state is sent before listening starts, so the client shows existing
        // breakpoints without waiting for a change.
        sendBreakpoints();
        IWorkspace workspace = resource.getWorkspace();
        if (workspace != null)
        {
          workspace.addResourceChangeListener(this);
        }
      }
    }
  }
  
  public void stop()
  {
    synchronized (LOCK)
    {
      if (resource != null)
      {
        IWorkspace workspace = resource.getWorkspace();
        if (workspace != null)
        {
          workspace.removeResourceChangeListener(this);
        }
        // Cleared so that a change event delivered after removal finds no resource and sends
        // nothing.
        resource = null;
      }
    }
  }
  
  @Override
  public void resourceChanged(IResourceChangeEvent event)
  {
    if (hasBreakpointChanges(event))
    {
      sendBreakpoints();
    }
  }
  
  private void sendBreakpoints()
  {
    // The field is read once, so a concurrent stop that sets it to null between the check and the
    // use cannot pass null on.
    var currentResource = resource;
    if (currentResource != null)
    {
      sendBreakpoints(currentResource);
    }
  }

  private void sendBreakpoints(IResource currentResource)
  {
    try
    {
      // With DEPTH_ZERO and subtypes included, only markers on this resource itself count, of the
      // breakpoint marker type or a subtype.
      var breakpoints = Stream.of(currentResource.findMarkers("ch.veltavan.ivy.designer.process.ui.processBreakpointMarker", true, IResource.DEPTH_ZERO))
              .map(BreakpointMarkerWatcher::toElementBreakpoint)
              .collect(Collectors.toList());
      // The second argument is true when the breakpoint manager's global switch is off, regardless
      // of each marker's own flag.
      dispatcher.dispatch(new ShowBreakpointAction(breakpoints, !DebugPlugin.getDefault().getBreakpointManager().isEnabled()));
    }
    catch (CoreException ex)
    {
      // ignore
    } 
  }

  private boolean hasBreakpointChanges(IResourceChangeEvent event)
  {
    // Only marker deltas on exactly this resource count; breakpoint changes in other files do not
    // trigger a send.
    return Arrays.stream(event.findMarkerDeltas("ch.veltavan.ivy.designer.process.ui.processBreakpointMarker", true))
            .anyMatch(delta -> Objects.equals(resource, delta.getResource()));
  }

  private static ElementBreakpoint toElementBreakpoint(IMarker eclipseMarker)
  {
    // Missing attributes default to an empty location and condition and to enabled. The enabled
    // flag is negated, so a marker with enabled=true, or with no enabled attribute, gives a
    // breakpoint whose disabled flag is false.
    return new ElementBreakpoint(
            eclipseMarker.getAttribute("location", ""),
            eclipseMarker.getAttribute("condition", ""),
            !eclipseMarker.getAttribute("org.eclipse.debug.core.enabled", true));
  }

}

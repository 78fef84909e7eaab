package ch.veltavan.ivy.bpm.engine.restricted;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.bpm.engine.restricted.event.BpmEngineEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.BpmEngineEventPublisher;
import ch.veltavan.ivy.bpm.engine.restricted.event.ModelStoppedEvent;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.project.model.Project;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Stand-in for the engine's model of one process model version (one project): runs requests,
 * holds breakpoints and decides which elements fail.
 * <ul>
 * <li>Breakpoints: those added here, plus (when the debug core runs, as in the designer) the enabled
 * breakpoint markers {@value #BREAKPOINT_MARKER} on the project's files whose attribute
 * {@code location} is the element's raw PID, while the breakpoint manager is enabled. Conditions
 * are not evaluated.</li>
 * <li>Failing elements: every element whose name contains {@value #FAIL_MARK} (any case).</li>
 * <li>The system property {@code ivy.engine.stepDelay} (milliseconds, default 0) slows each
 * step down, e.g. to watch an animation.</li>
 * </ul>
 */
public final class BpmEngineModel
{
  public static final String BREAKPOINT_MARKER = "ch.veltavan.ivy.designer.process.ui.processBreakpointMarker";
  public static final String FAIL_MARK = "#fail";

  private final Project project;
  private final IProcessModelVersion pmv;
  private final BpmEngineEventPublisher publisher;
  private final Set<PID> breakpoints = ConcurrentHashMap.newKeySet();
  private final List<RequestThread> requests = new CopyOnWriteArrayList<>();

  BpmEngineModel(Project project, BpmEngineEventPublisher publisher)
  {
    this.project = project;
    this.pmv = IProcessModelVersion.of(project);
    this.publisher = publisher;
  }

  public IProcessModelVersion getProcessModelVersion()
  {
    return pmv;
  }

  public void addBreakpoint(PID element)
  {
    breakpoints.add(element);
  }

  /**
   * Runs a request on its own thread from the start element (an element of the process's top level,
   * usually a request start) along the sequence flows; see {@link ProcessRun} for the rules.
   */
  public RequestThread start(Process process, PID startElement)
  {
    if (!(process.search().pid(startElement).findOne() instanceof NodeElement start))
    {
      throw new IllegalArgumentException("No element " + startElement + " on the top level of process '"
              + process.getName() + "'");
    }
    var request = new RequestThread();
    requests.add(request);
    var run = new ProcessRun(this, request, process);
    request.start(() -> {
      try
      {
        run.run(start);
      }
      finally
      {
        requests.remove(request);
      }
    });
    return request;
  }

  /** Ends every running request, then publishes a {@link ModelStoppedEvent}. */
  public void stop()
  {
    requests.forEach(RequestThread::stop);
    publish(new ModelStoppedEvent(this));
  }

  void publish(BpmEngineEvent event)
  {
    publisher.publish(event);
  }

  boolean hasBreakpoint(PID element)
  {
    return breakpoints.contains(element) || hasDebugBreakpoint(element);
  }

  boolean mustFail(BaseElement element)
  {
    String name = element.getName();
    return name != null && name.toLowerCase(Locale.ROOT).contains(FAIL_MARK);
  }

  private boolean hasDebugBreakpoint(PID element)
  {
    DebugPlugin debug = DebugPlugin.getDefault();
    if (debug == null || !debug.getBreakpointManager().isEnabled())
    {
      return false;
    }
    try
    {
      return Stream.of(project.getEclipseProject().findMarkers(BREAKPOINT_MARKER, true, IResource.DEPTH_INFINITE))
              .anyMatch(m -> m.getAttribute(IBreakpoint.ENABLED, true)
                      && element.getRawPid().equals(m.getAttribute("location", "")));
    }
    catch (CoreException ex)
    {
      return false; // a project without markers holds no breakpoints
    }
  }
}

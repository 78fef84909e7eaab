package ch.veltavan.ivy.bpm.engine.restricted;

import ch.veltavan.ivy.bpm.engine.restricted.event.BpmEngineEventPublisher;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.project.model.Project;

/**
 * Stand-in for the BPM engine manager: one engine model per project (process model version), an
 * event publisher, and requests that run a process from a start element along its sequence flows.
 * <pre>
 * var engine = IBpmEngineManager.instance();
 * engine.getModel(project).addBreakpoint(elementPid);
 * RequestThread request = engine.start(project, process, startPid);
 * request.awaitSuspended(Duration.ofSeconds(5)); request.resume(); request.awaitEnd(..);
 * engine.stop(project); // ends running requests, publishes ModelStoppedEvent
 * </pre>
 */
public interface IBpmEngineManager
{
  static IBpmEngineManager instance()
  {
    return BpmEngineManager.INSTANCE;
  }

  BpmEngineEventPublisher getEventPublisher();

  /** The engine model of the project, created on first use. */
  BpmEngineModel getModel(Project project);

  /** Starts a request at the given start element of the process; see {@link BpmEngineModel#start}. */
  default RequestThread start(Project project, Process process, PID startElement)
  {
    return getModel(project).start(process, startElement);
  }

  /** Stops the project's engine model: running requests end, a ModelStoppedEvent goes out. */
  default void stop(Project project)
  {
    getModel(project).stop();
  }
}

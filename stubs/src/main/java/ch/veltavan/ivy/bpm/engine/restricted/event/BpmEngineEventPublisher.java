package ch.veltavan.ivy.bpm.engine.restricted.event;

import ch.veltavan.ivy.project.model.Project;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the engine's event publisher: listeners for all events and listeners for the events
 * of one project; events go out on the thread of the request that caused them.
 */
public class BpmEngineEventPublisher
{
  private final List<IBpmEngineEventListener> listeners = new CopyOnWriteArrayList<>();
  private final Map<Project, List<IBpmEngineEventListener>> projectListeners = new ConcurrentHashMap<>();

  public void addEventListener(IBpmEngineEventListener listener)
  {
    listeners.add(listener);
  }

  public void removeEventListener(IBpmEngineEventListener listener)
  {
    listeners.remove(listener);
  }

  public void addEventListener(Project project, IBpmEngineEventListener listener)
  {
    projectListeners.computeIfAbsent(project, p -> new CopyOnWriteArrayList<>()).add(listener);
  }

  public void removeEventListener(Project project, IBpmEngineEventListener listener)
  {
    projectListeners.getOrDefault(project, List.of()).remove(listener);
  }

  public void publish(BpmEngineEvent event)
  {
    listeners.forEach(l -> l.eventOccured(event));
    projectListeners.getOrDefault(event.getSource().getProject(), List.of()).forEach(l -> l.eventOccured(event));
  }
}

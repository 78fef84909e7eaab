/*
 * Hands out one BpmEventListener per project and, for the listening singleton, routes engine
 * events to the listener of the event's project. Two lazily created singletons exist; only the
 * listening one registers with the engine's event publisher, on its first creation.
 */
package ch.veltavan.glsp.core.execution;

import ch.veltavan.ivy.bpm.engine.restricted.IBpmEngineManager;
import ch.veltavan.ivy.bpm.engine.restricted.event.BpmEngineEvent;
import ch.veltavan.ivy.project.model.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalBpmEventListener {

  private static GlobalBpmEventListener listeningInstance;
  private static GlobalBpmEventListener nonListeningInstance;

  private final Map<Project, BpmEventListener> listeners = new ConcurrentHashMap<>();

  public static GlobalBpmEventListener listeningInstance() {
    if (listeningInstance == null) {
      listeningInstance = new GlobalBpmEventListener();
      IBpmEngineManager.instance().getEventPublisher().addEventListener(listeningInstance::eventOccured);
    }
    return listeningInstance;
  }

  public static GlobalBpmEventListener nonListeningInstance() {
    if (nonListeningInstance == null) {
      nonListeningInstance = new GlobalBpmEventListener();
    }
    return nonListeningInstance;
  }

  public BpmEventListener get(Project project) {
    // Created on first request; events for a project reach a listener only after this has been
    // called for that project.
    return listeners.computeIfAbsent(project, p -> new BpmEventListener());
  }

  private void eventOccured(BpmEngineEvent event) {
    var project = event.getSource().getProcessModelVersion().project();
    // Events without a project, or for a project with no listener yet, are dropped.
    if (project == null) {
      return;
    }
    var listener = listeners.get(project);
    if (listener != null) {
      listener.eventOccured(event);
    }
  }
}

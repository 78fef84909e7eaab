/*
 * Tracks, for each process, the element where a suspended request is stopped and passes engine
 * debug events on to the registered BpmDebugListener instances. One shared instance is created on
 * first use, and it subscribes to the engine's event publisher only when the engine runs embedded
 * in the designer. A suspend event records the executing element of the request's top stack frame
 * under its process id and notifies listeners. A resume event drops that entry and notifies with a
 * null element, and a model stop clears every entry.
 */
package ch.veltavan.glsp.core.debug;

import ch.veltavan.ivy.bpm.engine.restricted.IBpmEngineManager;
import ch.veltavan.ivy.bpm.engine.restricted.event.BpmEngineEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.IBpmEngineEventListener;
import ch.veltavan.ivy.bpm.engine.restricted.event.ModelStoppedEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.RequestEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.RequestResumedEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.RequestSuspendedEvent;
import ch.veltavan.ivy.bpm.engine.restricted.model.IProcessElement;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.server.restricted.EngineMode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BpmDebugEventListener implements IBpmEngineEventListener
{
  /**
   * Shared instance, assigned once inside instance().
   */
  private static BpmDebugEventListener instance;
  
  /**
   * A concurrent key set lets listeners be added or removed while forEach is delivering an event,
   * without a ConcurrentModificationException.
   */
  private final Set<BpmDebugListener> listeners = ConcurrentHashMap.newKeySet();
  
  public static synchronized BpmDebugEventListener instance()
  {
    // Lazy creation under the class lock, so racing first calls create and register one instance.
    if (instance == null)
    {
      instance = new BpmDebugEventListener();
      // Outside the designer the instance is still returned, but it gets no engine events, so
      // stoppedElement stays null and listeners are never called.
      if (EngineMode.isEmbeddedInDesigner())
      {
        IBpmEngineManager.instance().getEventPublisher().addEventListener(instance);
      }
    }
    return instance;
  }
  
  public void addBpmDebugListener(BpmDebugListener listener)
  {
    listeners.add(listener);
  }
  
  public void removeBpmDebugListener(BpmDebugListener listener)
  {
    listeners.remove(listener);
  }
  
  /**
   * Maps a process id, built from the process guid, to the id of the element it is stopped at. It
   * holds one stop per process, so a second suspension in the same process overwrites the first.
   */
  private final Map<PID, PID> stopped = new ConcurrentHashMap<>();
  
  @Override
  public void eventOccured(BpmEngineEvent event)
  {
    if (event instanceof RequestSuspendedEvent requestEvent)
    {
      IProcessElement stoppedElement = requestElement(requestEvent);
      PID stoppedElementId = stoppedElement.getId();
      PID processId = processIdOf(stoppedElement);
      // The stop is stored before listeners are notified, so a listener that calls stoppedElement
      // during the callback already sees it.
      stopped.put(processId, stoppedElementId);
      listeners.forEach(l -> l.elementStopped(processId, stoppedElementId));
    }
    else if (event instanceof RequestResumedEvent requestEvent)
    {
      PID processId = processIdOf(requestElement(requestEvent));
      stopped.remove(processId);
      // A null element tells listeners the process is no longer stopped; ProcessDebugWatcher turns
      // it into a StoppedAction with an empty id.
      listeners.forEach(l -> l.elementStopped(processId, null));
    }
    else if (event instanceof ModelStoppedEvent)
    {
      stopped.clear();
      listeners.forEach(BpmDebugListener::clearStopps);
    }
  }

  private PID processIdOf(IProcessElement element)
  {
    // Keyed by the process guid, so every element of the same process maps to the same key.
    return PID.of(element.getProcess().getId().getProcessGuid());
  }

  private IProcessElement requestElement(RequestEvent event)
  {
    return event.getRequestThread()
                .getTopProcessStackFrame()
                .getExecutingProcessElement();
  }
  
  /**
   * Returns null when no stop is recorded for the process.
   */
  public PID stoppedElement(PID processPid)
  {
    return stopped.get(processPid);
  }
}

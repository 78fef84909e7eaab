package ch.veltavan.ivy.bpm.engine.restricted.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the engine's event publisher: events go out to every listener on the thread of the
 * request that caused them.
 */
public class BpmEngineEventPublisher
{
  private final List<IBpmEngineEventListener> listeners = new CopyOnWriteArrayList<>();

  public void addEventListener(IBpmEngineEventListener listener)
  {
    listeners.add(listener);
  }

  public void publish(BpmEngineEvent event)
  {
    listeners.forEach(l -> l.eventOccured(event));
  }
}

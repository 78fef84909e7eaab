package ch.veltavan.ivy.bpm.engine.restricted.event;

/**
 * Stand-in for the engine's event listener; called on the thread of the request that caused the
 * event.
 */
@FunctionalInterface
public interface IBpmEngineEventListener
{
  void eventOccured(BpmEngineEvent event);
}

/*
 * Collects per-project execution state from engine events and forwards each execution to
 * registered BpmExecutionListener instances. Pre-execution events count the incoming connector, if
 * any, and the element, and record each process's last element. Failure events flag the element,
 * and a model stop resets counts and failures. The query methods read the shared counters, failure
 * set and last-element map at call time.
 */
package ch.veltavan.glsp.core.execution;

import ch.veltavan.ivy.bpm.engine.restricted.event.BpmEngineEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.ElementExecutionEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.FailedElementExecutionEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.IBpmEngineEventListener;
import ch.veltavan.ivy.bpm.engine.restricted.event.ModelStoppedEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.PreElementExecutionEvent;
import ch.veltavan.ivy.bpm.engine.restricted.model.IProcessElement;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class BpmEventListener implements IBpmEngineEventListener {

  /**
   * Concurrent key set, so listeners may be added or removed while an event is being forwarded.
   */
  private final Set<BpmExecutionListener> listeners = ConcurrentHashMap.newKeySet();

  public void addBpmExecutionListener(BpmExecutionListener listener) {
    listeners.add(listener);
  }

  public void removeBpmExecutionListener(BpmExecutionListener listener) {
    listeners.remove(listener);
  }

  /**
   * Process PID to element or connector PID to execution count.
   */
  private final Map<PID, Map<PID, AtomicInteger>> executed = new ConcurrentHashMap<>();
  /**
   * Process PID to the element of its latest pre-execution event, counted or not.
   */
  private final Map<PID, PID> lastExecuted = new ConcurrentHashMap<>();
  /**
   * Element PIDs whose latest event was a failure; a later pre-execution event on the element
   * removes it.
   */
  private final Set<PID> failed = ConcurrentHashMap.newKeySet();

  @Override
  public void eventOccured(BpmEngineEvent event) {
    if (event instanceof PreElementExecutionEvent preEvent) {
      var processId = processIdOf(event);
      var connectorId = preEvent.getInputSequenceFlowId();

      // Example: a pre-event for element E of process P entered through connector C counts C and E
      // once each and notifies listeners twice, first with C, then with E.
      markConnectorAsExecuted(processId, connectorId);
      markElementAsExecuted(processId, preEvent.getProcessElement(), connectorId);
    } else if (event instanceof FailedElementExecutionEvent) {
      var elementId = elementIdOf((ElementExecutionEvent) event);
      failed.add(elementId);
      // A failure notifies listeners but leaves the count unchanged.
      markAsExecuted(processIdOf(event), elementId, false);
    } else if (event instanceof ModelStoppedEvent) {
      executed.clear();
      failed.clear();
      listeners.forEach(BpmExecutionListener::clearExectuions);
    }
  }

  private PID processIdOf(BpmEngineEvent event) {
    // Built from the process GUID in the element's id, so all events of one process share a key.
    return PID.of(((ElementExecutionEvent) event).getProcessElement().getId().getProcessGuid());
  }

  private void markConnectorAsExecuted(PID processId, PID connectorId) {
    if (connectorId != null) {
      markAsExecuted(processId, connectorId, true);
    }
  }

  private void markElementAsExecuted(PID processId, IProcessElement element, PID connectorId) {
    var elementId = element.getId();
    failed.remove(elementId);
    // A connector-less pre-event on an element with flow inputs still updates the last element and
    // notifies listeners, but is not counted.
    var increaseCount = !isSubInSecondPreEvent(connectorId, element);
    lastExecuted.put(processId, elementId);
    markAsExecuted(processId, elementId, increaseCount);
  }

  //a pre-event without input connector on an element that has flow inputs is not counted again
  private boolean isSubInSecondPreEvent(PID connectorId, IProcessElement element) {
    if (connectorId == null && !element.getFlowInputNames().isEmpty()) {
      return true;
    }
    return false;
  }

  private void markAsExecuted(PID processId, PID elementId, boolean increaseCount) {
    if (increaseCount) {
      increaseExecutionCount(processId, elementId);
    }
    listeners.forEach(l -> l.elementExecuted(processId, elementId));
  }

  private void increaseExecutionCount(PID processId, PID elementId) {
    var executionsPerProcess = executed.computeIfAbsent(processId, pid -> new ConcurrentHashMap<>());
    var counter = executionsPerProcess.computeIfAbsent(elementId, pid -> new AtomicInteger());
    counter.incrementAndGet();
  }

  private PID elementIdOf(ElementExecutionEvent event) {
    return event.getProcessElement().getId();
  }

  public Map<PID, Integer> getExecutions(PID processPid) {
    // Unknown processes give an empty map; the result is a new map of plain counts that later
    // events do not change.
    var executionsPerProcess = executed.getOrDefault(processPid, Map.of());
    return executionsPerProcess.entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().get()));
  }

  public boolean wasFailed(PID pid) {
    return failed.contains(pid);
  }

  public int getExecutionCount(PID processPid, PID elementPid) {
    var executionsPerProcess = executed.getOrDefault(processPid, Map.of());
    AtomicInteger counter = executionsPerProcess.get(elementPid);
    return counter != null ? counter.get() : 0;
  }

  public Optional<PID> getLastExecuted(PID processPid) {
    return Optional.ofNullable(lastExecuted.get(processPid));
  }
}

/*
 * Callback contract for per-element execution notifications and reset requests.
 */
package ch.veltavan.glsp.core.execution;

import ch.veltavan.ivy.process.model.value.PID;

public interface BpmExecutionListener {

  void elementExecuted(PID executedProcessPid, PID elementPid);
  void clearExectuions();
}

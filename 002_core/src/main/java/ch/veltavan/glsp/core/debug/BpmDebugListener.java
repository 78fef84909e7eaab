/*
 * Receives stop notifications; a null elementPid means the process resumed.
 */
package ch.veltavan.glsp.core.debug;

import ch.veltavan.ivy.process.model.value.PID;

public interface BpmDebugListener
{
  void elementStopped(PID executedProcessPid, PID elementPid);

  void clearStopps();
}

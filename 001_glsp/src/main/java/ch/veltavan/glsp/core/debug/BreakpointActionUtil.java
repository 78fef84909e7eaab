/*
 * Looks up the process breakpoint registered for a diagram element id in the platform breakpoint
 * manager, for use by the debug action handlers.
 */
package ch.veltavan.glsp.core.debug;

import ch.veltavan.ivy.designer.process.ui.breakpoint.ProcessBreakpoint;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.debug.core.DebugPlugin;

public class BreakpointActionUtil
{

  static boolean hasBreakpoint(String elementId)
  {
    return getBreakpoint(elementId).isPresent();
  }

  static Optional<ProcessBreakpoint> getBreakpoint(String elementId)
  {
    return Arrays.stream(DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("ch.veltavan.ivy.debug.model"))
        .filter(ProcessBreakpoint.class::isInstance)
        .map(ProcessBreakpoint.class::cast)
        .filter(bp -> bp.getProcessElementId().getRawPid().equals(elementId))
        .findFirst();
  }

}

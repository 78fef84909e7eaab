/*
 * Enables or disables an element's existing breakpoint according to the action's disable flag. An
 * element without a breakpoint is left alone, and no actions are sent back.
 */
package ch.veltavan.glsp.core.debug;

import ch.veltavan.log.Logger;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;

public class ToggleBreakpointActionHandler extends AbstractActionHandler<ToggleBreakpointAction>
{
  private static final Logger LOGGER = Logger.getLogger(ToggleBreakpointActionHandler.class);

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(ToggleBreakpointAction actualAction)
  {
    String elementId = actualAction.getElementId();
    BreakpointActionUtil.getBreakpoint(elementId).ifPresent(breakpoint -> {
      try
      {
        // The flag is inverted because it means disable: disable=true gives setEnabled(false).
        breakpoint.setEnabled(!actualAction.isDisable());
      }
      catch (CoreException ex)
      {
        LOGGER.warn("Couldn't toggle breakpoint", ex);
      }
    });
    return List.of();
  }

}

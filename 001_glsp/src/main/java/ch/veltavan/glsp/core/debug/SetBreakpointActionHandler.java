/*
 * Handles the set-breakpoint action as a toggle. If the element already has a breakpoint, that
 * breakpoint is deleted; otherwise a new process breakpoint is created for the element in the
 * process's project. Either way, no follow-up actions go back to the client.
 */
package ch.veltavan.glsp.core.debug;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.designer.process.ui.breakpoint.ProcessBreakpoint;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.log.Logger;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;

public class SetBreakpointActionHandler extends AbstractActionHandler<SetBreakpointAction>
{
  private static final Logger LOGGER = Logger.getLogger(SetBreakpointActionHandler.class);

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(SetBreakpointAction actualAction)
  {
    String elementId = actualAction.getElementId();
    // An existing breakpoint means this request removes it; removeBreakpoint repeats the lookup to
    // get the instance.
    if (BreakpointActionUtil.hasBreakpoint(elementId))
    {
      this.removeBreakpoint(elementId);
      return List.of();
    }
    // The resource data model comes from the edit model kept in the injected GModelState, so a
    // diagram must be loaded for this handler.
    IProcess rdm = IvyProcessStorage.getProcessEditModel(modelState).getResourceDataModel();

    BaseElement element = rdm.getModel().search().pid(PID.of(actualAction.getElementId())).findOneDeep();
    ProcessBreakpoint.createBreakpoint(rdm.project(), element);
    return List.of();
  }

  private void removeBreakpoint(String elementId)
  {
    BreakpointActionUtil.getBreakpoint(elementId).ifPresent(breakpoint -> {
      try
      {
        breakpoint.delete();
      }
      catch (CoreException ex)
      {
        // A failed delete is only logged, and the client still receives an empty action list.
        LOGGER.error("Cannot remove breakpoint", ex);
      }
    });
  }
}

package ch.veltavan.ivy.designer.process.ui.breakpoint;

import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.project.model.Project;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.Breakpoint;

/**
 * Stand-in for the designer's process element breakpoint: a breakpoint marker on the element's
 * process file (attribute "location": the element's raw PID), added to the breakpoint manager.
 */
public class ProcessBreakpoint extends Breakpoint
{
  public static final String MODEL = "ch.veltavan.ivy.debug.model";

  public static void createBreakpoint(Project project, BaseElement element)
  {
    var file = IProjectProcessManager.of(project).findProcess(element.getPid().getRawPid(), true).getResource();
    try
    {
      var breakpoint = new ProcessBreakpoint();
      breakpoint.setMarker(file.createMarker(BpmEngineModel.BREAKPOINT_MARKER, Map.of("location", element.getPid().getRawPid(), ENABLED, true)));
      DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(breakpoint);
    }
    catch (CoreException ex)
    {
      throw new IllegalStateException("cannot set a breakpoint on " + element.getPid(), ex);
    }
  }

  @Override
  public String getModelIdentifier()
  {
    return MODEL;
  }

  public PID getProcessElementId()
  {
    return PID.of(getMarker().getAttribute("location", ""));
  }

  /** Sets the marker's enabled flag, which the engine and the diagram read. */
  @Override
  public void setEnabled(boolean enabled) throws CoreException
  {
    getMarker().setAttribute(ENABLED, enabled);
  }
}

package ch.veltavan.ivy.designer.process.ui.breakpoint;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.project.model.Project;

import org.eclipse.core.runtime.CoreException;

/** Stand-in for the designer's process element breakpoint. */
public class ProcessBreakpoint
{
  public static void createBreakpoint(Project project, BaseElement element)
  {
    throw new UnsupportedOperationException("job 20: set breakpoint");
  }

  public PID getProcessElementId()
  {
    throw new UnsupportedOperationException("job 20: breakpoints");
  }

  public void delete() throws CoreException
  {
    throw new UnsupportedOperationException("job 20: remove breakpoint");
  }

  public void setEnabled(boolean enabled) throws CoreException
  {
    throw new UnsupportedOperationException("job 20: toggle breakpoint");
  }
}

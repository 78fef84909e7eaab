package ch.veltavan.ivy.designer.process.ui.launch;

import org.eclipse.core.resources.IProject;

/** Stand-in for the designer's launcher of request starts. */
public final class IvyLaunchUtils
{
  public static void launch(IProject project, String requestPath)
  {
    throw new UnsupportedOperationException("job 20: start process");
  }
}

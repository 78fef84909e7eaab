package ch.veltavan.ivy.designer.process.util;

import ch.veltavan.ivy.process.model.Process;

import org.eclipse.ui.IWorkbenchPartSite;

/** Stand-in for the designer's opener of a process's data class editor. */
public final class ProcessDataClassEditor
{
  public static void open(Process process, IWorkbenchPartSite site)
  {
    throw new UnsupportedOperationException("job 20: open data class editor");
  }
}

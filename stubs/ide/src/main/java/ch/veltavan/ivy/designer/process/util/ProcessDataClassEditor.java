package ch.veltavan.ivy.designer.process.util;

import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.stubs.ide.Designer;

import org.eclipse.ui.IWorkbenchPartSite;

/** Stand-in for the designer's opener of a process's data class editor: shows the data class that opens. */
public final class ProcessDataClassEditor
{
  public static void open(Process process, IWorkbenchPartSite site)
  {
    Designer.show("data class editor of " + process.getDataType().getRawType() + " for process " + process.getName());
  }
}

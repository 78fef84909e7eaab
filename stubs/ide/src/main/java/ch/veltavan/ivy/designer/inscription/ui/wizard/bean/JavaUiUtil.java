package ch.veltavan.ivy.designer.inscription.ui.wizard.bean;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's Java editor opener. */
public final class JavaUiUtil
{
  public static void openJavaEditor(Shell shell, IProject project, String className)
  {
    throw new UnsupportedOperationException("job 20: go to source");
  }
}

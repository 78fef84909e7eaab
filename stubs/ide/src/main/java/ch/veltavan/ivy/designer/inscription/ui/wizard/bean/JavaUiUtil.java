package ch.veltavan.ivy.designer.inscription.ui.wizard.bean;

import ch.veltavan.stubs.ide.Designer;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's Java editor opener: shows which class of which project opens. */
public final class JavaUiUtil
{
  public static void openJavaEditor(Shell shell, IProject project, String className)
  {
    Designer.show("Java editor of " + className + " in " + project.getName());
  }
}

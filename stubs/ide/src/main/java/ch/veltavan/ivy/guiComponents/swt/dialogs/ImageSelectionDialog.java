package ch.veltavan.ivy.guiComponents.swt.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's image picker (decorator browser). */
public final class ImageSelectionDialog
{
  public static IFile selectImage(Shell shell, IProject project)
  {
    throw new UnsupportedOperationException("job 20: decorator browser");
  }
}

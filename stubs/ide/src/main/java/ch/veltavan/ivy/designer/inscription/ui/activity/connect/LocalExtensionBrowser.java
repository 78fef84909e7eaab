package ch.veltavan.ivy.designer.inscription.ui.activity.connect;

import ch.veltavan.ivy.project.IIvyProject;

import java.util.Optional;

import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's browser of a project's extensions (REST clients, callable processes). */
public final class LocalExtensionBrowser
{
  public static Optional<Object> selectResource(Shell shell, IIvyProject project)
  {
    throw new UnsupportedOperationException("job 20: insert extension");
  }
}

package ch.veltavan.glsp.eclipse.editor;

import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;

/**
 * Utility class to get the currently opened {@link IvyGlspDiagramEditor} for a specific client-id over the lifetime of the editor
 * via the default GLSP editor registry.
 */
public class IvyGlspDiagramEditorProvider
{

  /**
   * Each lookup goes through the GLSP editor registry and fails with an exception when no editor
   * is registered for the client id.
   */
  public static Shell getShellOfEditor(String clientId)
  {
    return getEditorSite(clientId).getShell();
  }

  public static IEditorSite getEditorSite(String clientId)
  {
    return getEditor(clientId).getEditorSite();
  }

  public static IvyGlspDiagramEditor getEditor(String clientId)
  {
    return getComposite(clientId).getEditor();
  }

  public static IvyGlspDiagramComposite getComposite(String clientId)
  {
    // Assumes every registered editor shows an IvyGlspDiagramComposite; any other kind fails the
    // cast.
    return (IvyGlspDiagramComposite) GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry().getGLSPEditorOrThrow(clientId).getDiagram();
  }

}

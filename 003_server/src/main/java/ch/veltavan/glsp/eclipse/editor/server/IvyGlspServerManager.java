/*
 * Sets up the Eclipse GLSP server manager: it supplies the Guice server module, finds the bundled
 * "diagram" client resources and returns the fixed id that the editor registers under.
 */
package ch.veltavan.glsp.eclipse.editor.server;

import ch.veltavan.glsp.eclipse.editor.IvyGlspEclipseProcessEditorModule;
import ch.veltavan.glsp.eclipse.editor.IvyIdeServerModule;
import ch.veltavan.glsp.eclipse.editor.client.ClientActivator;

import java.net.URL;

import org.eclipse.glsp.ide.editor.GLSPServerManager;
import org.eclipse.glsp.server.di.ServerModule;

public class IvyGlspServerManager extends GLSPServerManager
{
  @Override
  public ServerModule configureServerModule()
  {
    // The process-editor diagram module is attached to the IDE server module, so the diagram
    // bindings are set up together with the server-wide bindings.
    return new IvyIdeServerModule()
           .configureDiagramModule(new IvyGlspEclipseProcessEditorModule());
  }

  @Override
  public URL getResourceURL()
  {
    return ClientActivator.getDefault().getBundle().getResource("diagram");
  }

  @Override
  public String getGlspId()
  {
    return "ivy-glsp-eclipse-process-editor";
  }
}

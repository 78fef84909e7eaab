/*
 * Adds IDE-specific bindings and websocket transport to the base GLSP server module.
 */
package ch.veltavan.glsp.eclipse.editor.server;

import com.google.inject.Singleton;

import org.eclipse.glsp.ide.editor.IdeGLSPClient;
import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.websocket.WebsocketModule;

public class IvyIdeServerModule extends ServerModule
{
  @Override
  protected void configureAdditionals()
  {
    // The base bindings are kept before the client binding and websocket module are added.
    super.configureAdditionals();
    // Singleton scope makes every injection of IdeGLSPClient receive the same instance.
    bind(IdeGLSPClient.class).in(Singleton.class);
    install(new WebsocketModule());
  }
}

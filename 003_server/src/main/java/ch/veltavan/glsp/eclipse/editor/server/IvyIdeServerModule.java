package ch.veltavan.glsp.eclipse.editor.server;

import ch.veltavan.glsp.eclipse.editor.IvyDiagramWebsocketEndpoint;
import ch.veltavan.glsp.eclipse.editor.IvyIdeGLSPClient;

import com.google.inject.Singleton;

import org.eclipse.glsp.ide.editor.DiagramWebsocketEndpoint;
import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.websocket.WebsocketModule;

public class IvyIdeServerModule extends ServerModule
{
  @Override
  protected void configureAdditionals()
  {
    super.configureAdditionals();
    // One shared IDE client instance for the whole injector.
    bind(IvyIdeGLSPClient.class).in(Singleton.class);
    // The server serves the IDE's endpoint, which routes every connection through that client.
    bind(DiagramWebsocketEndpoint.class).to(IvyDiagramWebsocketEndpoint.class);
    // Installed after the base bindings so clients connect over websocket.
    install(new WebsocketModule());
  }
}

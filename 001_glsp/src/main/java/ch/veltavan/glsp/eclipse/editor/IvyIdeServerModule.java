package ch.veltavan.glsp.eclipse.editor;

import com.google.inject.Singleton;

import org.eclipse.glsp.ide.editor.DiagramWebsocketEndpoint;
import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.websocket.WebsocketModule;

/**
 * Server module for the IDE integration. It adds one shared client, the IDE's endpoint and
 * websocket support to the base bindings; the clipboard is bound by the IDE diagram module.
 */
public class IvyIdeServerModule extends ServerModule {
  @Override
  protected void configureAdditionals() {
    super.configureAdditionals();
    // One instance is shared, so the endpoint and the IDE message consumers register and remove
    // clients in the same proxy map.
    bind(IvyIdeGLSPClient.class).in(Singleton.class);
    // The server serves the IDE's endpoint, which routes every connection through that client.
    bind(DiagramWebsocketEndpoint.class).to(IvyDiagramWebsocketEndpoint.class);
    install(new WebsocketModule());
  }
}

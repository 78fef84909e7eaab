package ch.veltavan.glsp.eclipse.editor;

import com.google.inject.Singleton;

import org.eclipse.glsp.ide.editor.clipboard.ClipboardService;
import org.eclipse.glsp.ide.editor.clipboard.ui.DisplayClipboardService;
import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.websocket.WebsocketModule;

/**
 * Server module for the IDE integration. It adds the display clipboard, one shared client and
 * websocket support to the base bindings.
 */
public class IvyIdeServerModule extends ServerModule {
  @Override
  protected void configureAdditionals() {
    super.configureAdditionals();
    bind(ClipboardService.class).to(DisplayClipboardService.class);
    // One instance is shared, so the endpoint and the IDE message consumers register and remove
    // clients in the same proxy map.
    bind(IvyIdeGLSPClient.class).in(Singleton.class);
    install(new WebsocketModule());
  }
}

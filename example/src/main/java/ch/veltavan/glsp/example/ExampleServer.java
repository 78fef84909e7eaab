package ch.veltavan.glsp.example;

import ch.veltavan.glsp.core.IvyGlspDiagramModule;
import ch.veltavan.glsp.core.IvyGlspProcessEditorModule;
import ch.veltavan.glsp.core.viewer.IvyGlspProcessViewerModule;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISecurityContextRepository;

import com.google.inject.AbstractModule;

import java.util.Arrays;
import java.util.List;

import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.websocket.WebsocketModule;
import org.eclipse.glsp.server.websocket.WebsocketServerLauncher;

/**
 * Does the engine's part for the core diagram modules: hosts the process editor module (or, with
 * --viewer, the read-only viewer module) on GLSP's websocket server on localhost, with the
 * security context the engine binds.
 *
 * Usage: ExampleServer [--port 8081] [--viewer]
 */
public class ExampleServer
{
  public static final String ENDPOINT = "process-editor";

  public static void main(String[] args)
  {
    List<String> options = Arrays.asList(args);
    int portIndex = options.indexOf("--port");
    int port = portIndex >= 0 ? Integer.parseInt(options.get(portIndex + 1)) : 8081;
    IvyGlspDiagramModule diagramModule = options.contains("--viewer")
            ? new IvyGlspProcessViewerModule()
            : new IvyGlspProcessEditorModule();
    var launcher = new WebsocketServerLauncher(serverModule(diagramModule), "/" + ENDPOINT, new WebsocketModule());
    launcher.start("localhost", port);
  }

  /**
   * The server module with the given diagram module and the engine's security-context binding.
   */
  public static ServerModule serverModule(IvyGlspDiagramModule diagramModule)
  {
    return new ServerModule().configureDiagramModule(diagramModule, new AbstractModule()
    {
      @Override
      protected void configure()
      {
        bind(ISecurityContext.class).toInstance(ISecurityContextRepository.instance().getDefault());
      }
    });
  }
}

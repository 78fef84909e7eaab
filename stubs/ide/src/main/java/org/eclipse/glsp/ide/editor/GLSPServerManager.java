package org.eclipse.glsp.ide.editor;

import com.google.inject.Guice;
import com.google.inject.Injector;

import jakarta.websocket.server.ServerEndpointConfig;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.session.ClientSession;
import org.eclipse.glsp.server.session.ClientSessionListener;
import org.eclipse.glsp.server.session.ClientSessionManager;
import org.eclipse.glsp.server.websocket.GLSPConfigurator;
import org.eclipse.jetty.ee10.servlet.DefaultServlet;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.websocket.jakarta.server.config.JakartaWebSocketServletContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.ResourceFactory;

/**
 * Stand-in for the IDE integration's server manager: starts a websocket server on localhost (port
 * from the setting {@code glsp.ide.port}, 0 or unset: a free port) with the server module the
 * subclass configures. The endpoint bound to {@link DiagramWebsocketEndpoint} answers at
 * {@code /<glspId>}, with an idle timeout of 5 minutes; the folder {@link #getResourceURL()} names is
 * served at {@code /}.
 */
public abstract class GLSPServerManager
{
  private Server server;
  private Injector injector;
  private final ConcurrentHashMap<String, CompletableFuture<ClientSession>> sessions = new ConcurrentHashMap<>();

  public abstract ServerModule configureServerModule();

  public abstract URL getResourceURL();

  public abstract String getGlspId();

  public synchronized void start() throws Exception
  {
    injector = Guice.createInjector(configureServerModule());
    injector.getInstance(ClientSessionManager.class).addListener(new ClientSessionListener()
    {
      @Override
      public void sessionCreated(ClientSession session)
      {
        session(session.getId()).complete(session);
      }

      @Override
      public void sessionDisposed(ClientSession session)
      {
        sessions.remove(session.getId());
      }
    });
    server = new Server(new InetSocketAddress("localhost", Integer.getInteger("glsp.ide.port", 0)));
    var context = new ServletContextHandler();
    context.setContextPath("/");
    URL resources = getResourceURL();
    if (resources != null)
    {
      context.setBaseResource(ResourceFactory.of(context).newResource(resources));
      context.addServlet(DefaultServlet.class, "/");
    }
    JakartaWebSocketServletContainerInitializer.configure(context, (servletContext, container) ->
    {
      // longer than the endpoints' keep-alive period, so that an idle page stays connected
      container.setDefaultMaxSessionIdleTimeout(TimeUnit.MINUTES.toMillis(5));
      container.addEndpoint(ServerEndpointConfig.Builder.create(DiagramWebsocketEndpoint.class, "/" + getGlspId())
              .configurator(new GLSPConfigurator(() -> injector)).build());
    });
    server.setHandler(context);
    server.start();
    GLSPIdeEditorPlugin.getDefault().serverStarted(this);
  }

  public synchronized void stop() throws Exception
  {
    if (server != null)
    {
      server.stop();
      GLSPIdeEditorPlugin.getDefault().serverStopped(this);
    }
  }

  /** The server's injector (null before the start). */
  public Injector getInjector()
  {
    return injector;
  }

  public int getLocalPort()
  {
    return server.getURI().getPort();
  }

  /** Completes once a client has initialised a session under this id. */
  public CompletableFuture<ClientSession> session(String clientId)
  {
    return sessions.computeIfAbsent(clientId, id -> new CompletableFuture<>());
  }
}

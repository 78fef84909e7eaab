/*
 * Adapts the GLSP diagram websocket endpoint so that every connection goes through the one
 * injected IDE client. connect stores the remote proxy, registers that client with the server and
 * starts a keep-alive timer. onClose stops the timer and detaches the proxy from the client.
 * Incoming message consumers are wrapped so that IDE handling sees both clients.
 */
package ch.veltavan.glsp.eclipse.editor;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import jakarta.websocket.CloseReason;
import jakarta.websocket.Session;

import org.eclipse.glsp.ide.editor.DiagramWebsocketEndpoint;
import org.eclipse.glsp.ide.editor.IdeMessageConsumer;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionMessage;
import org.eclipse.glsp.server.protocol.GLSPClient;
import org.eclipse.lsp4j.jsonrpc.MessageConsumer;

public class IvyDiagramWebsocketEndpoint extends DiagramWebsocketEndpoint
{
  @Inject
  protected IvyIdeGLSPClient ivyIdeGLSPClient;

  @Override
  protected Function<MessageConsumer, MessageConsumer> messageWrapper()
  {
    // The supplier reads glspClient each time it is called, so the wrapped consumer sees the proxy
    // that connect stores later.
    return msg -> new IdeMessageConsumer(ivyIdeGLSPClient, () -> glspClient, msg);
  }

  /**
   * Invoked after the WebSocket Connection has been closed. Stops the keep
   * alive timer and disconnects the client.
   *
   * @param session     The current, open websocket {@link Session}.
   * @param closeReason The {@link CloseReason}.
   */
  @Override
  public void onClose(final Session session, final CloseReason closeReason)
  {
    // Cancel timer
    if (timer != null)
    {
      timer.cancel();
    }
    // The timer exists only after connect has run, so a session that closes earlier has nothing to
    // cancel.
    ivyIdeGLSPClient.disconnect(glspClient);
  }

  protected void connect(final Collection<Object> localServices, final GLSPClient remoteProxy)
  {
    this.glspClient = remoteProxy;
    glspServer.connect(ivyIdeGLSPClient);
    timer = new Timer();
    // Sends a keep-alive action at once (delay 0) and then every 2 minutes (120000 ms), until
    // onClose cancels the timer.
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run()
      {
        remoteProxy.process(new ActionMessage("", new KeepAliveAction()));
      }
    }, 0, TimeUnit.MINUTES.toMillis(2));
  }

  /**
   * The private constructor means only the enclosing endpoint creates this action; its type string
   * is keepAlive.
   */
  public static final class KeepAliveAction extends Action
  {
    private KeepAliveAction()
    {
      super("keepAlive");
    }
  }

}

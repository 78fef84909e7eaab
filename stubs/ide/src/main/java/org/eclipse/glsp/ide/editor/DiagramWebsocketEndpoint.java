package org.eclipse.glsp.ide.editor;

import java.util.Timer;

import org.eclipse.glsp.server.protocol.GLSPClient;
import org.eclipse.glsp.server.websocket.GLSPServerEndpoint;

/**
 * Stand-in for the IDE integration's websocket endpoint: GLSP's endpoint with the connection's
 * remote client and keep-alive timer kept for subclasses. The server module binds the concrete
 * endpoint the server manager serves.
 */
public abstract class DiagramWebsocketEndpoint extends GLSPServerEndpoint
{
  protected GLSPClient glspClient;
  protected Timer timer;
}

package org.eclipse.glsp.ide.editor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.eclipse.glsp.server.actions.ActionMessage;
import org.eclipse.glsp.server.protocol.GLSPClient;

/**
 * Stand-in for the IDE integration's GLSP client: the servers send to it, and it passes each action
 * message on to the remote client connected under the message's client id.
 */
public class IdeGLSPClient implements GLSPClient
{
  protected final Map<String, GLSPClient> clientProxies = new ConcurrentHashMap<>();

  public void connect(String clientSessionId, GLSPClient client)
  {
    clientProxies.put(clientSessionId, client);
  }

  /** Removes every client id the given remote client was connected under. */
  public void disconnect(GLSPClient client)
  {
    clientProxies.values().removeIf(connected -> connected == client);
  }

  @Override
  public void process(ActionMessage message)
  {
    GLSPClient client = clientProxies.get(message.getClientId());
    if (client == null)
    {
      LogManager.getLogger(IdeGLSPClient.class).warn("No client connected for " + message);
      return;
    }
    client.process(message);
  }
}

/*
 * Adds a disconnect that removes a proxy only while the session id still maps to that same client,
 * and returns whether an entry was removed.
 */
package ch.veltavan.glsp.eclipse.editor;

import org.eclipse.glsp.ide.editor.IdeGLSPClient;
import org.eclipse.glsp.server.protocol.GLSPClient;

public class IvyIdeGLSPClient extends IdeGLSPClient
{
  public boolean disconnect(String clientSessionId, GLSPClient client)
  {
    return clientProxies.remove(clientSessionId, client);
  }
}

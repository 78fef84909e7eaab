/*
 * Overrides how client actions are delivered: each action is wrapped in an ActionMessage with its
 * clientId. If no client is available, the action is dropped with a warning instead.
 */
package ch.veltavan.glsp.core.action;

import ch.veltavan.log.Logger;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Set;

import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionMessage;
import org.eclipse.glsp.server.actions.ClientActionHandler;
import org.eclipse.glsp.server.protocol.GLSPClient;

/**
 * Handles most implementations as ClientActionHandler, but sends each
 * action with its corresponding clientId and skips missing clients.
 */
public class IvyClientActionHandler extends ClientActionHandler
{
  private static final Logger LOGGER = Logger.getLogger(IvyClientActionHandler.class);

  @Inject
  public IvyClientActionHandler(@Named("ClientActions") Set<Action> clientActions)
  {
    super(clientActions);
  }

  @Override
  protected void send(String clientId, Action action)
  {
    // If the client lookup yields null, nothing is processed and the method returns after logging,
    // so the action is lost rather than causing a failure.
    var glspClient = client.get();
    if (glspClient == null)
    {
      LOGGER.warn("Couldn't send action to not existing client: " + action);
      return;
    }
    glspClient.process(new ActionMessage(clientId, action));
  }
}

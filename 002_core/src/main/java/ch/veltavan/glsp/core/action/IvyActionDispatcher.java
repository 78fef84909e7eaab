package ch.veltavan.glsp.core.action;

import org.eclipse.glsp.server.internal.actions.DefaultActionDispatcher;

/**
 * The action dispatcher of the process diagrams: actions run on the dispatcher's own thread, and
 * those of kinds the client declared go to the client with this session's client id (GLSP's
 * client action forwarder).
 */
@SuppressWarnings("restriction")
public class IvyActionDispatcher extends DefaultActionDispatcher
{
}

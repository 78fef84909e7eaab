package org.eclipse.glsp.ide.editor;

import java.util.function.Supplier;

import org.eclipse.glsp.server.protocol.GLSPClient;
import org.eclipse.glsp.server.protocol.InitializeClientSessionParameters;
import org.eclipse.lsp4j.jsonrpc.MessageConsumer;
import org.eclipse.lsp4j.jsonrpc.messages.Message;
import org.eclipse.lsp4j.jsonrpc.messages.RequestMessage;

/**
 * Stand-in for the IDE integration's message consumer: before a connection's
 * {@code initializeClientSession} request goes on, the connection's remote client is connected to
 * the IDE client under the session's client id.
 */
public class IdeMessageConsumer implements MessageConsumer
{
  private final IdeGLSPClient ideClient;
  private final Supplier<GLSPClient> remoteClient;
  private final MessageConsumer delegate;

  public IdeMessageConsumer(IdeGLSPClient ideClient, Supplier<GLSPClient> remoteClient, MessageConsumer delegate)
  {
    this.ideClient = ideClient;
    this.remoteClient = remoteClient;
    this.delegate = delegate;
  }

  @Override
  public void consume(Message message)
  {
    if (message instanceof RequestMessage request && request.getParams() instanceof InitializeClientSessionParameters params)
    {
      ideClient.connect(params.getClientSessionId(), remoteClient.get());
    }
    delegate.consume(message);
  }
}

/*
 * Moves the target end of an existing connector to another node on a GLSP reconnect request.
 * createRunnable rejects requests that lack the edge, source or target id. The Runnable finds the
 * connector by pid in the process tree, resolves the target shape's element, and passes both to
 * the reconnect builder of the process connections.
 */
package ch.veltavan.glsp.core.handler.operation;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.value.PID;

import org.eclipse.glsp.server.operations.ReconnectEdgeOperation;

public class IvyReconnectEdgeHandler extends AbstractIvyOperationHandler<ReconnectEdgeOperation>
{
  public IvyReconnectEdgeHandler()
  {
    super(ReconnectEdgeOperation.class, "Reconnect edge");
  }

  @Override
  protected Runnable createRunnable(ReconnectEdgeOperation operation, Diagram diagram)
  {
    if (operation.getEdgeElementId() != null && operation.getSourceElementId() != null && operation.getTargetElementId() != null)
    {
      return () ->
      {
        Connector oldConnector = diagram.getProcess().search()
                .pid(PID.of(operation.getEdgeElementId()))
                .type(Connector.class)
                .findOneDeep();

        // Only the target id is read here, although the source id is also required above. If no
        // shape has the target pid, getElement is called on null and throws.
        NodeElement target = diagram.getShape(PID.of(operation.getTargetElementId()))
                .getElement();

        diagram.getProcess().connections()
                .reconnect(oldConnector)
                .to(target);
      };
    }
    // Reached only when one of the three ids is null. The exception is thrown directly from
    // createRunnable, not from a Runnable.
    throw new IllegalArgumentException("Incomplete reconnect connection action");
  }
}

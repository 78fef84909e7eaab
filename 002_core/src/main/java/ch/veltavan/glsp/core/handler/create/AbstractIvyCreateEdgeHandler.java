/*
 * Create handler for edges; it always registers the single element type id edge.
 */
package ch.veltavan.glsp.core.handler.create;

import org.eclipse.glsp.server.operations.CreateEdgeOperation;

public abstract class AbstractIvyCreateEdgeHandler extends AbstractIvyCreateOperationHandler<CreateEdgeOperation>
{
  protected AbstractIvyCreateEdgeHandler(String name)
  {
    super(CreateEdgeOperation.class, name, "edge");
  }
}

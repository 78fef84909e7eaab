/*
 * Create handler for nodes that passes the given element type ids through unchanged.
 */
package ch.veltavan.glsp.core.handler.create;

import org.eclipse.glsp.server.operations.CreateNodeOperation;

public abstract class AbstractIvyCreateNodeHandler extends AbstractIvyCreateOperationHandler<CreateNodeOperation>
{
  protected AbstractIvyCreateNodeHandler(String name, String... elementTypeIds)
  {
    super(CreateNodeOperation.class, name, elementTypeIds);
  }

}

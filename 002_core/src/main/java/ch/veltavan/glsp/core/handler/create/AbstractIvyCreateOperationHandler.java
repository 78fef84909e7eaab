/*
 * Shared base for create handlers. It keeps the element type ids given at construction and reports
 * them as the types it handles, in a fixed-size list backed by the varargs array.
 */
package ch.veltavan.glsp.core.handler.create;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;

import java.util.Arrays;
import java.util.List;

import org.eclipse.glsp.server.operations.CreateOperation;
import org.eclipse.glsp.server.operations.CreateOperationHandler;

public abstract class AbstractIvyCreateOperationHandler<T extends CreateOperation> extends AbstractIvyOperationHandler<T>
        implements CreateOperationHandler<T>
{
  protected final List<String> handledElementTypeIds;

  protected AbstractIvyCreateOperationHandler(Class<T> operationType, String name, String... elementTypeIds)
  {
    super(operationType, name);
    handledElementTypeIds = Arrays.asList(elementTypeIds);
  }

  @Override
  public List<String> getHandledElementTypeIds()
  {
    return handledElementTypeIds;
  }

}

/*
 * Adapts handlers whose work is an Ivy edit command. The subclass builds the command, and the
 * runnable passed to the base class only executes it.
 */
package ch.veltavan.glsp.core.handler;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.Diagram;

import org.eclipse.glsp.server.operations.Operation;

public abstract class AbstractIvyCommandHandler<T extends Operation> extends AbstractIvyOperationHandler<T>
{
  protected AbstractIvyCommandHandler(Class<T> operationType, String name)
  {
    super(operationType, name);
  }

  @Override
  protected Runnable createRunnable(T operation, Diagram diagram)
  {
    var command = getCommand(operation, diagram);
    // A null command yields a null runnable, so no EMF command is created for the operation.
    if (command == null)
    {
      return null;
    }
    return () -> command.execute();
  }

  protected abstract Command<?> getCommand(T operation, Diagram diagram);

}

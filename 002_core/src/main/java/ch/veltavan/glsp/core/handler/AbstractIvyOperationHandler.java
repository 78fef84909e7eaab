/*
 * Base for GLSP operation handlers that turn an operation into a runnable over the current Ivy
 * diagram. createCommand looks up the diagram from the injected model state and asks the subclass
 * for a runnable. If there is one, it is wrapped in an EMF command labelled with the handler name.
 */
package ch.veltavan.glsp.core.handler;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.process.model.diagram.Diagram;

import com.google.inject.Inject;

import java.util.Optional;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.glsp.server.operations.Operation;
import org.eclipse.glsp.server.operations.OperationHandler;

/**
 * Wraps each operation's work in an EMF command whose execute just runs the runnable built by the
 * subclass; the command can always execute.
 */
public abstract class AbstractIvyOperationHandler<O extends Operation> implements OperationHandler<O>
{
  @Inject
  protected GModelState modelState;

  private final Class<O> operationType;
  private final String name;

  protected AbstractIvyOperationHandler(Class<O> operationType, String name)
  {
    this.operationType = operationType;
    this.name = name;
  }

  @Override
  public Class<O> getHandledOperationType()
  {
    return operationType;
  }

  @Override
  public final String getLabel()
  {
    return name;
  }

  @Override
  public boolean handles(Operation operation)
  {
    // Operations are refused while the model state has no root, on top of the default type check.
    return modelState.getRoot() != null && OperationHandler.super.handles(operation);
  }

  @Override
  public final Optional<Command> createCommand(O operation)
  {
    // The diagram is fetched anew on every call, so it matches the model state at the moment the
    // command is created.
    var diagram = IvyProcessStorage.getDiagram(modelState);
    return commandOf(createRunnable(operation, diagram));
  }

  private Optional<Command> commandOf(Runnable runnable)
  {
    // A null runnable gives an empty Optional, meaning the operation produces no command at all.
    return Optional.ofNullable(runnable).map(this::recordingCommand);
  }

  private Command recordingCommand(Runnable runnable)
  {
    return new AbstractCommand(getLabel())
    {
      @Override
      protected boolean prepare()
      {
        return true;
      }

      @Override
      public void execute()
      {
        runnable.run();
      }

      @Override
      public void redo()
      {
      }
    };
  }

  /** can be <b>null</b> */
  protected abstract Runnable createRunnable(O operation, Diagram diagram);

}

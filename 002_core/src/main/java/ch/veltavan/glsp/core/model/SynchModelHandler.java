/*
 * Handles SynchModelOperation without producing any command: createCommand always returns empty,
 * so this handler never changes the model.
 */
package ch.veltavan.glsp.core.model;

import java.util.Optional;

import org.eclipse.emf.common.command.Command;
import org.eclipse.glsp.server.operations.BasicOperationHandler;

public class SynchModelHandler extends BasicOperationHandler<SynchModelOperation> {

  @Override
  public Optional<Command> createCommand(SynchModelOperation operation) {
    return Optional.empty();
  }

}

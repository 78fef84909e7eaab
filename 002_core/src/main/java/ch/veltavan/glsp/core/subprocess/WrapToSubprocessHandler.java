/*
 * Builds one wrap-to-subprocess command from the operation's element ids. Each id is looked up as
 * a shape in the diagram, ids with no shape are dropped, and the shapes that remain, in request
 * order, are passed to the command together.
 */
package ch.veltavan.glsp.core.subprocess;

import ch.veltavan.glsp.core.handler.AbstractIvyCommandHandler;
import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.crud.WrapToSubprocessCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.Objects;
import java.util.stream.Collectors;

public class WrapToSubprocessHandler extends AbstractIvyCommandHandler<WrapToSubprocessOperation> {

  public WrapToSubprocessHandler() {
    super(WrapToSubprocessOperation.class, "Wrap to embedded supprocess");
  }

  @Override
  @SuppressWarnings({"rawtypes"})
  protected Command<?> getCommand(WrapToSubprocessOperation operation, Diagram diagram) {
    var shapes = operation.getElementIds().stream()
            .map(id -> diagram.getShape(PID.of(id)))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    // The command is built even when no id matched and the list is empty.
    return new WrapToSubprocessCommand(shapes);
  }

}

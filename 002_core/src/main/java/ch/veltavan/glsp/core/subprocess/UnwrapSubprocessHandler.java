/*
 * Handles the unwrap operation. It looks up the shape named by the operation's element id and, if
 * that shape is an embedded diagram shape, builds an unwrap subprocess command for it. Any other
 * shape, or no shape at all, yields null, so no command is produced.
 */
package ch.veltavan.glsp.core.subprocess;

import ch.veltavan.glsp.core.handler.AbstractIvyCommandHandler;
import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.crud.UnwrapSubprocessCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.EmbeddedDiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

public class UnwrapSubprocessHandler extends AbstractIvyCommandHandler<UnwrapSubprocessOperation> {

  public UnwrapSubprocessHandler() {
    super(UnwrapSubprocessOperation.class, "Unwrap embedded subprocess");
  }

  @Override
  @SuppressWarnings({"rawtypes"})
  protected Command<?> getCommand(UnwrapSubprocessOperation operation, Diagram diagram) {
    DiagramShape shape = diagram.getShape(PID.of(operation.getElementId()));
    if (shape instanceof EmbeddedDiagramShape) {
      return new UnwrapSubprocessCommand((EmbeddedDiagramShape) shape);
    }
    return null;
  }

}

/*
 * Builds an auto-align command for the shapes whose element ids the operation lists.
 */
package ch.veltavan.glsp.core.layout;

import ch.veltavan.glsp.core.handler.AbstractIvyCommandHandler;
import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.pos.AutoAlignCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AutoAlignHandler extends AbstractIvyCommandHandler<AutoAlignOperation>
{
  public AutoAlignHandler()
  {
    super(AutoAlignOperation.class, "Auto algin");
  }

  @Override
  protected Command<?> getCommand(AutoAlignOperation operation, Diagram diagram)
  {
    // Ids with no matching shape in the diagram are dropped, so the command gets only existing
    // shapes, in the operation's order. A list that ends up empty is still passed to the command.
    List<DiagramShape> shapes = operation.getElementIds().stream()
        .map(id -> diagram.getShape(PID.of(id)))
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
    return new AutoAlignCommand(shapes);
  }
}

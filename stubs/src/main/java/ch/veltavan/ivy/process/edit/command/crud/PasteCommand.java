package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the platform's paste command: copies all shapes of the source diagram (with their
 * connectors, boundary events, embedded content and colours; ids taken in the target get new ones)
 * into the target diagram, shifted so that the top-left corner of their common bounds lies on the
 * position. Returns the new shapes.
 */
public class PasteCommand implements Command<Collection<DiagramShape>> {

  private final Diagram source;
  private final Position position;
  private final Diagram target;

  public PasteCommand(Diagram source, Position position, Diagram target) {
    this.source = source;
    this.position = position;
    this.target = target;
  }

  @Override
  public Collection<DiagramShape> execute() {
    List<DiagramShape> shapes = source.getShapes();
    if (shapes.isEmpty()) {
      return List.of();
    }
    Bounds all = shapes.stream().map(DiagramShape::getBounds).reduce(Bounds::combine).get();
    PositionDelta delta = all.getTopLeft().deltaTo(position);
    List<DiagramShape> pasted = source.operate().root().copyPreservative(shapes, target);
    for (DiagramShape shape : pasted) {
      shape.setBounds(shape.getBounds().shift(delta));
      shape.getElement().getOutgoing().forEach(c -> c.getEdge().moveBy(delta));
    }
    return pasted;
  }
}

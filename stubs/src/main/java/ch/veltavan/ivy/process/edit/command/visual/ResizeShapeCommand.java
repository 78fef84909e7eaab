package ch.veltavan.ivy.process.edit.command.visual;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.shape.BoundaryDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.Size;

/**
 * Stand-in for the platform's resize shape command: the shape gets the new size around its
 * centre; attached boundary events keep their place on the border (their offset from the centre is
 * scaled with the size).
 */
public class ResizeShapeCommand implements Command<DiagramShape> {

  private final Size size;
  private final DiagramShape shape;

  public ResizeShapeCommand(Size size, DiagramShape shape) {
    this.size = size;
    this.shape = shape;
  }

  @Override
  public DiagramShape execute() {
    Bounds old = shape.getBounds();
    Position center = old.getCenter();
    for (BoundaryDiagramShape boundary : shape.getAttachedBoundaries()) {
      Position b = boundary.getBounds().getCenter();
      int dx = old.getWidth() == 0 ? 0 : (b.x - center.x) * size.getWidth() / old.getWidth();
      int dy = old.getHeight() == 0 ? 0 : (b.y - center.y) * size.getHeight() / old.getHeight();
      boundary.setBounds(boundary.getBounds().moveCenterTo(new Position(center.x + dx, center.y + dy)));
    }
    shape.setBounds(Bounds.centeredAt(center, size));
    return shape;
  }
}

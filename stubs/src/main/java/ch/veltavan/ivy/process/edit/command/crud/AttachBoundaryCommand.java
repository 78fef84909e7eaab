package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.diagram.shape.BoundaryDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.element.activity.Activity;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;

/**
 * Stand-in for the platform's attach boundary command: a new boundary event of the type is
 * attached to the activity of the shape and added to its process. It sits centred on the
 * activity's bottom border, the first one 16px left of the right corner, each further one 40px more
 * to the left. Gives null (nothing done) for a missing shape or a shape that is no activity.
 */
public class AttachBoundaryCommand implements Command<BoundaryDiagramShape> {

  static final int INSET = 16;
  static final int STEP = 40;

  private final DiagramShape shape;
  private final Class<? extends BoundaryEvent> boundaryType;

  public AttachBoundaryCommand(DiagramShape shape, Class<? extends BoundaryEvent> boundaryType) {
    this.shape = shape;
    this.boundaryType = boundaryType;
  }

  @Override
  public BoundaryDiagramShape execute() {
    if (shape == null || !(shape.getElement() instanceof Activity activity) || activity.getParent() == null) {
      return null;
    }
    BoundaryEvent event = NodeElement.create(boundaryType);
    int index = shape.getAttachedBoundaries().size();
    activity.getParent().add(event);
    event.attachTo(activity);
    Bounds a = shape.getBounds();
    var boundary = (BoundaryDiagramShape) event.getShape();
    int x = Math.max(a.getRightX() - INSET - index * STEP, a.getLeftX());
    boundary.setBounds(Bounds.centeredAt(new Position(x, a.getBottomY()), boundary.getBounds().getSize()));
    return boundary;
  }
}

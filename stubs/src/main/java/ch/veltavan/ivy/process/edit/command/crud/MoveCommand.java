package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.shape.BoundaryDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the platform's move command: moves one shape so that its centre is at a position,
 * or several shapes by one delta. Attached boundary events move with their activity (a boundary
 * event selected together with its activity is not moved twice); bend points of edges between two
 * moved shapes move along. After the move the layout (if set) runs on each moved shape, and the
 * shape's boundary events follow what the layout changed.
 */
public class MoveCommand implements Command<List<DiagramShape>> {

  private final List<DiagramShape> shapes;
  private final Position center;
  private final PositionDelta delta;
  private Consumer<DiagramShape> layout;

  public MoveCommand(PositionDelta delta, List<DiagramShape> shapes) {
    this.shapes = List.copyOf(shapes);
    this.delta = delta;
    this.center = null;
  }

  public MoveCommand(Position center, DiagramShape shape) {
    this.shapes = List.of(shape);
    this.center = center;
    this.delta = null;
  }

  /** The layout run on each moved shape after the move. */
  public MoveCommand layout(Consumer<DiagramShape> shapeLayout) {
    this.layout = shapeLayout;
    return this;
  }

  @Override
  public List<DiagramShape> execute() {
    var moved = new ArrayList<DiagramShape>();
    for (DiagramShape shape : shapes) {
      if (!(shape instanceof BoundaryDiagramShape b && shapes.contains(b.getActivityShape()))) {
        moved.add(shape);
      }
    }
    if (delta != null) {
      moveBends(moved);
    }
    for (DiagramShape shape : moved) {
      if (center != null) {
        shape.moveTo(center);
      } else {
        shape.moveBy(delta);
      }
      if (layout != null) {
        Position before = shape.getBounds().getTopLeft();
        layout.accept(shape);
        PositionDelta snap = before.deltaTo(shape.getBounds().getTopLeft());
        shape.getAttachedBoundaries().forEach(b -> b.setBounds(b.getBounds().shift(snap)));
      }
    }
    return moved;
  }

  private void moveBends(List<DiagramShape> moved) {
    var nodes = new HashSet<NodeElement>();
    for (DiagramShape shape : moved) {
      nodes.add(shape.getElement());
      shape.getAttachedBoundaries().forEach(b -> nodes.add(b.getElement()));
    }
    var done = new HashSet<Connector>();
    for (NodeElement node : nodes) {
      for (Connector c : node.getOutgoing()) {
        if (nodes.contains(c.getTarget()) && done.add(c)) {
          c.getEdge().moveBy(delta);
        }
      }
    }
  }
}

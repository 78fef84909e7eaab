package ch.veltavan.ivy.process.edit.command.pos;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.shape.BoundaryDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Position;

import java.util.List;

/**
 * Stand-in for the platform's auto align command: the shapes' centres are put on the centre line
 * of the first shape. When the centres spread wider horizontally than vertically the shapes form a
 * row and share the first centre's y; otherwise a column sharing its x. Boundary events are not
 * aligned themselves; they follow their activity.
 */
public class AutoAlignCommand implements Command<List<DiagramShape>> {

  private final List<DiagramShape> shapes;

  public AutoAlignCommand(List<DiagramShape> shapes) {
    this.shapes = shapes.stream().filter(s -> !(s instanceof BoundaryDiagramShape)).toList();
  }

  @Override
  public List<DiagramShape> execute() {
    if (shapes.size() < 2) {
      return shapes;
    }
    var centers = shapes.stream().map(s -> s.getBounds().getCenter()).toList();
    int spreadX = centers.stream().mapToInt(Position::getX).max().getAsInt()
            - centers.stream().mapToInt(Position::getX).min().getAsInt();
    int spreadY = centers.stream().mapToInt(Position::getY).max().getAsInt()
            - centers.stream().mapToInt(Position::getY).min().getAsInt();
    Position first = centers.get(0);
    for (DiagramShape shape : shapes) {
      Position c = shape.getBounds().getCenter();
      shape.moveTo(spreadX >= spreadY ? new Position(c.x, first.y) : new Position(first.x, c.y));
    }
    return shapes;
  }
}

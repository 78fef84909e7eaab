package ch.veltavan.ivy.process.edit.command.pos.edge;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Position;

import java.util.List;

/**
 * Stand-in for the platform's auto bend edge command: routes the edge orthogonally between the
 * centres of its two shapes. Centres on one line need no bend; otherwise two bends at the middle
 * make a Z: along the larger distance first (horizontal when dx >= dy), then across, then on.
 */
public class AutoBendEdgeCommand implements Command<DiagramEdge> {

  private final DiagramEdge edge;

  public AutoBendEdgeCommand(DiagramEdge edge) {
    this.edge = edge;
  }

  /** Does nothing for an unknown (null) edge or an edge without target shape. */
  @Override
  public DiagramEdge execute() {
    if (edge == null || edge.getSource() == null || !(edge.getTarget() instanceof DiagramShape target)) {
      return edge;
    }
    Position s = edge.getSource().getBounds().getCenter();
    Position t = target.getBounds().getCenter();
    if (s.x == t.x || s.y == t.y) {
      edge.setBendPoints(List.of());
    } else if (Math.abs(t.x - s.x) >= Math.abs(t.y - s.y)) {
      int mx = (s.x + t.x) / 2;
      edge.setBendPoints(List.of(new Position(mx, s.y), new Position(mx, t.y)));
    } else {
      int my = (s.y + t.y) / 2;
      edge.setBendPoints(List.of(new Position(s.x, my), new Position(t.x, my)));
    }
    return edge;
  }
}

package ch.veltavan.ivy.process.edit.command.pos.edge;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;

import java.util.List;

/** Stand-in for the platform's straighten edge command: the edge loses all bend points. */
public class StraightenEdgeCommand implements Command<DiagramEdge> {

  private final DiagramEdge edge;

  public StraightenEdgeCommand(DiagramEdge edge) {
    this.edge = edge;
  }

  /** Does nothing for an unknown (null) edge. */
  @Override
  public DiagramEdge execute() {
    if (edge != null) {
      edge.setBendPoints(List.of());
    }
    return edge;
  }
}

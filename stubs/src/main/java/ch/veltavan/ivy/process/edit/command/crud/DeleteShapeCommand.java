package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's delete shape command: removes the shapes' nodes with their
 * connectors and attached boundary events. The neighbours are the remaining shapes that were
 * connected to a removed node; the caller tells them afterwards.
 */
public class DeleteShapeCommand implements Command<List<DiagramShape>> {

  private final List<DiagramShape> shapes;
  private final Set<DiagramShape> neighbors = new LinkedHashSet<>();

  public DeleteShapeCommand(List<DiagramShape> shapes) {
    this.shapes = List.copyOf(shapes);
  }

  @Override
  public List<DiagramShape> execute() {
    var removed = new LinkedHashSet<NodeElement>();
    for (DiagramShape shape : shapes) {
      removed.add(shape.getElement());
      shape.getAttachedBoundaries().forEach(b -> removed.add(b.getElement()));
    }
    for (NodeElement node : removed) {
      var connectors = new ArrayList<Connector>(node.getIncoming());
      connectors.addAll(node.getOutgoing());
      for (Connector c : connectors) {
        for (NodeElement end : new NodeElement[] {c.getSource(), c.getTarget()}) {
          if (end != null && !removed.contains(end)) {
            neighbors.add(end.getShape());
          }
        }
      }
    }
    shapes.forEach(DiagramShape::remove);
    return shapes;
  }

  /** The shapes that were connected to a deleted node and still exist (known after execute). */
  public List<DiagramShape> getAffectedNeighbors() {
    return List.copyOf(neighbors);
  }
}

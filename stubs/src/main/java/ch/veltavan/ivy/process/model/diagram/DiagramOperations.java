package ch.veltavan.ivy.process.model.diagram;

import ch.veltavan.ivy.process.io.JsonProc;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;

import java.util.Collection;
import java.util.List;

/** Stand-in for the platform's diagram operations (copy of shapes between diagrams). */
public final class DiagramOperations {

  /** Operations on the top level of the diagram. */
  public DiagramOperations root() {
    return this;
  }

  /**
   * Copies the shapes (with embedded content, attached boundary events and the connectors among
   * them) into the target diagram, keeping ids, names, positions and colours; an id already taken
   * in the target gets a new one. Returns the new shapes.
   */
  public List<DiagramShape> copyPreservative(Collection<DiagramShape> shapes, Diagram target) {
    var nodes = shapes.stream().map(DiagramShape::getElement).toList();
    return JsonProc.copyInto(nodes, target.getProcess()).stream().map(NodeElement::getShape).toList();
  }
}

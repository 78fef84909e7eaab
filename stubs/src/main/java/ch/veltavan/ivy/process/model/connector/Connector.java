package ch.veltavan.ivy.process.model.connector;

import ch.veltavan.ivy.process.model.HierarchicElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.value.Waypoints;

/** Stand-in for the platform's connector between two nodes of one process, with its diagram edge. */
public abstract class Connector extends HierarchicElement {

  private NodeElement source;
  private NodeElement target;
  private final DiagramEdge edge = new DiagramEdge(this);

  public NodeElement getSource() {
    return source;
  }

  public void setSource(NodeElement source) {
    this.source = source;
  }

  public NodeElement getTarget() {
    return target;
  }

  public void setTarget(NodeElement target) {
    this.target = target;
  }

  public DiagramEdge getEdge() {
    return edge;
  }

  public Waypoints getWaypoints() {
    return edge.getWaypoints();
  }
}

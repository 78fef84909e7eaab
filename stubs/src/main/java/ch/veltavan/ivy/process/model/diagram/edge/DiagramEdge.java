package ch.veltavan.ivy.process.model.diagram.edge;

import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Label;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.diagram.value.Waypoints;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's edge of a connector. Only the bend points are stored; the waypoints
 * run from the centre of the source shape over the bends to the centre of the target shape.
 */
public class DiagramEdge extends DiagramArtefact {

  private final Connector connector;
  private List<Position> bends = List.of();
  private final Label label;

  public DiagramEdge(Connector connector) {
    this.connector = connector;
    this.label = new Label(connector::getName, connector::setName, PositionDelta.ZERO);
  }

  public Connector getConnector() {
    return connector;
  }

  @Override
  public PID getPid() {
    return connector.getPid();
  }

  @Override
  public Diagram getDiagram() {
    return connector.getParent() == null ? null : connector.getParent().getDiagram();
  }

  @Override
  public Label getLabel() {
    return label;
  }

  public DiagramShape getSource() {
    return connector.getSource() == null ? null : connector.getSource().getShape();
  }

  public DiagramArtefact getTarget() {
    return connector.getTarget() == null ? null : connector.getTarget().getShape();
  }

  public List<Position> getBendPoints() {
    return bends;
  }

  public void setBendPoints(List<Position> bendPoints) {
    this.bends = List.copyOf(bendPoints);
  }

  /** Moves the bend points by the delta. */
  public void moveBy(PositionDelta delta) {
    setBendPoints(bends.stream().map(p -> p.shift(delta)).toList());
  }

  public Waypoints getWaypoints() {
    var points = new ArrayList<Position>();
    if (getSource() != null) {
      points.add(getSource().getBounds().getCenter());
    }
    points.addAll(bends);
    if (connector.getTarget() != null) {
      points.add(connector.getTarget().getShape().getBounds().getCenter());
    }
    return new Waypoints(points);
  }

  /** Takes the bend points of the waypoints; the anchors follow the shapes. */
  public void setWaypoints(Waypoints waypoints) {
    setBendPoints(waypoints.getBendPositions());
  }
}

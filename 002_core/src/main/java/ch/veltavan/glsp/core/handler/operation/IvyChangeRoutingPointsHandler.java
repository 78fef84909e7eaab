/*
 * Replaces the bend points of one or more connector edges with the points sent by the client. A
 * request without routing-point entries is rejected as soon as createRunnable is called. The
 * returned Runnable looks each edge up by pid among the diagram's edges, converts the points to
 * Positions and rebuilds the edge's waypoints from them.
 */
package ch.veltavan.glsp.core.handler.operation;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.glsp.core.util.DiagramConverter;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.glsp.server.operations.ChangeRoutingPointsOperation;
import org.eclipse.glsp.server.types.ElementAndRoutingPoints;

/**
 * Handler for updating the routing points of a connector
 */
public class IvyChangeRoutingPointsHandler extends AbstractIvyOperationHandler<ChangeRoutingPointsOperation>
{

  public IvyChangeRoutingPointsHandler()
  {
    super(ChangeRoutingPointsOperation.class, "Change waypoints");
  }

  @Override
  protected Runnable createRunnable(ChangeRoutingPointsOperation operation, Diagram diagram)
  {
    if (operation.getNewRoutingPoints() == null)
    {
      throw new IllegalArgumentException("Incomplete change routingPoints  action");
    }
    return () ->
    {
      for (ElementAndRoutingPoints ear : operation.getNewRoutingPoints())
      {
        var pid = PID.of(ear.getElementId());
        // Edges are matched by pid equality, and at most one is taken per entry.
        Optional<DiagramEdge> optionalEdge = diagram.getEdges().stream()
                .filter(e -> pid.equals(e.getPid()))
                .findAny();
        if (optionalEdge.isEmpty())
        {
          // An unknown edge id is skipped; later edges in the same operation still change.
          continue;
        }
        DiagramEdge edge = optionalEdge.get();
        // The points keep the order in which the client sent them.
        List<Position> bendPoints = ear.getNewRoutingPoints().stream()
                .map(DiagramConverter::toPosition)
                .collect(Collectors.toList());
        setBendPoints(bendPoints, edge);
      }
    };
  }

  private void setBendPoints(List<Position> bendPoints, DiagramEdge edge)
  {
    // The waypoints are handled as a value. Each remove and add returns the waypoints to use next,
    // and the result is stored only by setWaypoints at the end.
    var waypoints = edge.getWaypoints();
    // remove all
    for (int i = waypoints.segments() - 1; i > 0; i--)
    {
      // With segments() of 3 this calls remove(2) and then remove(1). Index 0 is never passed, and
      // with a single segment nothing is removed. Counting down keeps the lower indices unchanged
      // after each removal.
      waypoints = waypoints.remove(i);
    }
    for (var routingPoint : bendPoints)
    {
      // Each bend point is appended after whatever the removal loop left in place.
      waypoints = waypoints.add(routingPoint);
    }
    edge.setWaypoints(waypoints);
  }
}

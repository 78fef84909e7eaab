/*
 * Static helpers that match GLSP element ids to diagram lanes by raw PID and apply client-side
 * bound changes to a lane. Only vertical values are used: the height of the new size resizes the
 * lane, and the y of the new position moves it.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;
import ch.veltavan.ivy.process.model.diagram.lane.EmbeddedDiagramLane;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.Optional;

import org.eclipse.glsp.graph.GDimension;
import org.eclipse.glsp.graph.GPoint;
import org.eclipse.glsp.server.types.ElementAndBounds;

public class GLaneHelper
{

  public static String getLaneId(DiagramLane lane)
  {
    return lane.getPid().getRawPid();
  }

  public static boolean isLaneId(String id, Diagram diagram)
  {
    // Performs a linear scan over all lanes, using the same equality rule as getLaneById.
    return diagram.lanes().all().stream()
            .map(DiagramArtefact::getPid)
            .map(PID::getRawPid)
            .anyMatch(pid -> pid.equals(id));
  }

  public static Optional<DiagramLane> getLaneById(Diagram diagram, String id)
  {
    return diagram.lanes().all().stream()
            .filter(lane -> lane.getPid().getRawPid().equals(id))
            .findFirst();
  }

  public static void moveAndResizeLane(Diagram diagram, ElementAndBounds elementAndBounds)
  {
    // An id that matches no lane is ignored without error.
    getLaneById(diagram, elementAndBounds.getElementId())
            .ifPresent(lane -> moveAndResizeLane(lane, elementAndBounds));
  }

  private static void moveAndResizeLane(DiagramLane lane, ElementAndBounds elementAndBounds)
  {
    GDimension newSize = elementAndBounds.getNewSize();
    // Size and position are each optional, so a pure move or a pure resize works.
    if (newSize != null)
    {
      // The cast truncates toward zero, so a height of 120.7 becomes 120.
      lane.resize((int) newSize.getHeight());
    }
    GPoint newPosition = elementAndBounds.getNewPosition();
    if (newPosition != null)
    {
      if (lane instanceof EmbeddedDiagramLane)
      {
        // For an embedded lane, the incoming y is offset by the parent's absolute start: y 40 with
        // a parent starting at 200 gives move(240).
        lane.move((int) newPosition.getY() + ((EmbeddedDiagramLane) lane).getParent().getAbsoluteStart());
      }
      else
      {
        lane.move((int) newPosition.getY());
      }
    }
  }

}

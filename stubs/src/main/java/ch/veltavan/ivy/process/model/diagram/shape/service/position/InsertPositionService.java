package ch.veltavan.ivy.process.model.diagram.shape.service.position;

import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramPool;
import ch.veltavan.ivy.process.model.diagram.value.Position;

/**
 * Stand-in for the platform's insert position check: where a new shape centred at a position really
 * goes. A point in a pool's name column is moved right of it; a point left of or above the
 * diagram's origin gives a negative position, meaning "do not insert".
 */
public class InsertPositionService {

  public static final int POOL_LABEL_SPACE = 24;

  private final Diagram diagram;

  public InsertPositionService(Diagram diagram) {
    this.diagram = diagram;
  }

  public Position insertAt(Position center) {
    if (center.x < 0 || center.y < 0) {
      return new Position(Math.min(center.x, -1), Math.min(center.y, -1));
    }
    for (DiagramLane lane : diagram.lanes().all()) {
      if (lane instanceof DiagramPool && center.y >= lane.getAbsoluteStart()
              && center.y < lane.getAbsoluteStart() + lane.getSizeInPx() && center.x < POOL_LABEL_SPACE) {
        return new Position(POOL_LABEL_SPACE + 1, center.y);
      }
    }
    return center;
  }
}

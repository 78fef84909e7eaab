package ch.veltavan.ivy.process.model.diagram.lane;

import ch.veltavan.ivy.process.model.diagram.Diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Stand-in for the platform's pool: a root lane holding embedded lanes. */
public class DiagramPool extends DiagramLane {

  private final List<EmbeddedDiagramLane> childLanes = new ArrayList<>();

  public DiagramPool(Diagram diagram, String id, int start, int size) {
    super(diagram, id, start, size);
  }

  public List<EmbeddedDiagramLane> getChildLanes() {
    return Collections.unmodifiableList(childLanes);
  }

  public void addChildLane(EmbeddedDiagramLane lane) {
    childLanes.add(lane);
    sortChildren();
  }

  void removeChildLane(EmbeddedDiagramLane lane) {
    childLanes.remove(lane);
  }

  void sortChildren() {
    childLanes.sort(Comparator.comparingInt(DiagramLane::getAbsoluteStart));
  }

  /** Moving a pool moves its lanes along. */
  @Override
  public void move(int absoluteStart) {
    int delta = Math.max(absoluteStart, 0) - getAbsoluteStart();
    for (EmbeddedDiagramLane lane : childLanes) {
      lane.setAbsoluteStart(lane.getAbsoluteStart() + delta);
    }
    super.move(absoluteStart);
  }
}

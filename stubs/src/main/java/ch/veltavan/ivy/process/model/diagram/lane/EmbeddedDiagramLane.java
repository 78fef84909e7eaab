package ch.veltavan.ivy.process.model.diagram.lane;

import ch.veltavan.ivy.process.model.diagram.Diagram;

import java.util.List;

/** Stand-in for the platform's lane inside a pool. */
public class EmbeddedDiagramLane extends DiagramLane {

  private final DiagramPool parent;

  public EmbeddedDiagramLane(Diagram diagram, DiagramPool parent, String id, int start, int size) {
    super(diagram, id, start, size);
    this.parent = parent;
  }

  public DiagramPool getParent() {
    return parent;
  }

  @Override
  protected List<? extends DiagramLane> siblings() {
    return parent.getChildLanes();
  }

  @Override
  protected int levelStart() {
    return parent.getAbsoluteStart();
  }

  @Override
  public void move(int absoluteStart) {
    setAbsoluteStart(Math.max(absoluteStart, 0));
    parent.sortChildren();
  }
}

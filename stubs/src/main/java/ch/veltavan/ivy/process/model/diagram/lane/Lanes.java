package ch.veltavan.ivy.process.model.diagram.lane;

import ch.veltavan.ivy.process.model.diagram.Diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the platform's lane container of a diagram: root lanes and pools ordered by start,
 * pools holding embedded lanes, and a builder to add lanes.
 */
public final class Lanes {

  public static final int DEFAULT_SIZE = 192;

  private final Diagram diagram;
  private final List<DiagramLane> roots = new ArrayList<>();

  public Lanes(Diagram diagram) {
    this.diagram = diagram;
  }

  /** Root lanes and pools, ordered by start. */
  public List<DiagramLane> roots() {
    return Collections.unmodifiableList(roots);
  }

  /** All lanes: each root lane followed by the lanes of a pool. */
  public List<DiagramLane> all() {
    var all = new ArrayList<DiagramLane>();
    for (DiagramLane lane : roots) {
      all.add(lane);
      if (lane instanceof DiagramPool pool) {
        all.addAll(pool.getChildLanes());
      }
    }
    return all;
  }

  public void addRoot(DiagramLane lane) {
    roots.add(lane);
    sort();
  }

  public void remove(DiagramLane lane) {
    if (lane instanceof EmbeddedDiagramLane embedded) {
      embedded.getParent().removeChildLane(embedded);
    } else {
      roots.remove(lane);
    }
  }

  void sort() {
    roots.sort(Comparator.comparingInt(DiagramLane::getAbsoluteStart));
  }

  private String newId() {
    return diagram.getProcess().newId("L");
  }

  public LaneBuilder add() {
    return new LaneBuilder();
  }

  /** Builds a root lane, a pool or a lane in a pool. */
  public final class LaneBuilder {

    private boolean pool;
    private DiagramPool parent;
    private Integer at;
    private int size = DEFAULT_SIZE;
    private String name = "";

    public LaneBuilder root() {
      this.parent = null;
      this.pool = false;
      return this;
    }

    public LaneBuilder pool() {
      this.pool = true;
      this.parent = null;
      return this;
    }

    public LaneBuilder embeddedOf(DiagramPool parentPool) {
      this.parent = parentPool;
      this.pool = false;
      return this;
    }

    /** Absolute start y; without it the lane goes after the last lane of its level. */
    public LaneBuilder at(int y) {
      this.at = y;
      return this;
    }

    public LaneBuilder withSize(int px) {
      this.size = Math.max(px, DiagramLane.MIN_SIZE);
      return this;
    }

    public LaneBuilder withName(String laneName) {
      this.name = laneName == null ? "" : laneName;
      return this;
    }

    /**
     * Creates the lane. A lane in a pool goes below the pool's last lane and the pool grows to hold
     * it; a root lane or pool placed on an existing one goes after it.
     */
    public DiagramLane create() {
      DiagramLane lane;
      if (parent != null) {
        var children = parent.getChildLanes();
        int start = children.isEmpty() ? parent.getAbsoluteStart() : children.get(children.size() - 1).getAbsoluteEnd();
        lane = new EmbeddedDiagramLane(diagram, parent, newId(), start, size);
        parent.addChildLane((EmbeddedDiagramLane) lane);
        if (lane.getAbsoluteEnd() > parent.getAbsoluteEnd()) {
          parent.resize(lane.getAbsoluteEnd() - parent.getAbsoluteStart());
        }
      } else {
        int start = at != null ? Math.max(at, 0) : roots.isEmpty() ? 0 : roots.get(roots.size() - 1).getAbsoluteEnd();
        for (DiagramLane other : roots) {
          if (start >= other.getAbsoluteStart() && start < other.getAbsoluteEnd()) {
            start = other.getAbsoluteEnd();
          }
        }
        lane = pool ? new DiagramPool(diagram, newId(), start, size) : new DiagramLane(diagram, newId(), start, size);
        addRoot(lane);
      }
      lane.rename(name);
      return lane;
    }
  }
}

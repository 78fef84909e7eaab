package ch.veltavan.ivy.process.model.diagram.lane;

import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.value.Label;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;

/**
 * Stand-in for the platform's swimlane: a horizontal band given by its absolute start (y) and its
 * size (height). Lanes of one level do not overlap; the space before a lane is the gap to the end
 * of the previous lane of its level (or to the start of its pool).
 */
public class DiagramLane extends DiagramArtefact {

  public static final int MIN_SIZE = 32;

  private final Diagram diagram;
  private final String id;
  private String name = "";
  private int start;
  private int size;
  private final Label label = new Label(this::getName, this::rename, PositionDelta.ZERO);

  public DiagramLane(Diagram diagram, String id, int start, int size) {
    this.diagram = diagram;
    this.id = id;
    this.start = start;
    this.size = size;
  }

  public String getId() {
    return id;
  }

  @Override
  public PID getPid() {
    return diagram.getProcess().getPid().createChild(id);
  }

  @Override
  public Diagram getDiagram() {
    return diagram;
  }

  @Override
  public Label getLabel() {
    return label;
  }

  public String getName() {
    return name;
  }

  public void rename(String newName) {
    this.name = newName == null ? "" : newName;
  }

  public int getAbsoluteStart() {
    return start;
  }

  public int getAbsoluteEnd() {
    return start + size;
  }

  public int getSizeInPx() {
    return size;
  }

  /** The lanes of the same level, in order. */
  protected List<? extends DiagramLane> siblings() {
    return diagram.lanes().roots();
  }

  protected int levelStart() {
    return 0;
  }

  public int getSpaceBefore() {
    int previousEnd = levelStart();
    for (DiagramLane sibling : siblings()) {
      if (sibling == this) {
        break;
      }
      previousEnd = sibling.getAbsoluteEnd();
    }
    return Math.max(start - previousEnd, 0);
  }

  /** Sets the height (at least {@link #MIN_SIZE}). */
  public void resize(int newSize) {
    this.size = Math.max(newSize, MIN_SIZE);
  }

  /** Moves the lane to the absolute start y. */
  public void move(int absoluteStart) {
    this.start = Math.max(absoluteStart, 0);
    diagram.lanes().sort();
  }

  /** Plain setter of the start, without re-sorting. */
  public void setAbsoluteStart(int absoluteStart) {
    this.start = absoluteStart;
  }

  public void remove() {
    diagram.lanes().remove(this);
  }
}

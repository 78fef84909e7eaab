package ch.veltavan.ivy.process.model.diagram;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;

/**
 * Stand-in for the platform's layout service: after a shape was placed, keeps it off the shape it
 * was placed after and snaps its centre to the 8px grid.
 */
public final class DiagramLayout {

  public static final int GRID = 8;
  public static final int GAP = 48;

  public Update update(NodeElement node, NodeElement previous) {
    return new Update(node == null ? null : node.getShape(), previous == null ? null : previous.getShape());
  }

  public Update update(DiagramShape shape, DiagramShape previous) {
    return new Update(shape, previous);
  }

  public static final class Update {

    private final DiagramShape shape;
    private final DiagramShape previous;

    Update(DiagramShape shape, DiagramShape previous) {
      this.shape = shape;
      this.previous = previous;
    }

    /** Applies the layout; with {@code snap} the centre is moved onto the grid. Returns the shape. */
    public DiagramShape layout(boolean snap) {
      if (shape == null) {
        return null;
      }
      Bounds bounds = shape.getBounds();
      if (previous != null && previous != shape && bounds.intersects(previous.getBounds())) {
        Bounds prev = previous.getBounds();
        int centerY = prev.getCenter().getY();
        bounds = bounds.moveCenterTo(new Position(prev.getRightX() + GAP + bounds.getWidth() / 2, centerY));
      }
      if (snap) {
        Position c = bounds.getCenter();
        bounds = bounds.moveCenterTo(new Position(Math.round(c.x / (float) GRID) * GRID,
                Math.round(c.y / (float) GRID) * GRID));
      }
      shape.setBounds(bounds);
      return shape;
    }
  }
}

/*
 * Immutable integer offset compared by value; ZERO means no movement.
 */
package ch.veltavan.ivy.process.model.diagram.value;

/** Stand-in for the platform's diagram offset: an immutable integer delta. */
public final class PositionDelta {

  public static final PositionDelta ZERO = new PositionDelta(0, 0);

  private final int x;
  private final int y;

  public PositionDelta(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof PositionDelta p && p.x == x && p.y == y;
  }

  @Override
  public int hashCode() {
    return 31 * x + y;
  }

  @Override
  public String toString() {
    return "delta(" + x + "," + y + ")";
  }
}

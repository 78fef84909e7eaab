/*
 * Immutable integer point whose shift and deltaTo methods build new objects rather than changing
 * this one.
 */
package ch.veltavan.ivy.process.model.diagram.value;

/** Stand-in for the platform's diagram position: an immutable integer point. */
public final class Position {

  public final int x;
  public final int y;

  public Position(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public Position shiftX(int dx) {
    return new Position(x + dx, y);
  }

  public Position shiftY(int dy) {
    return new Position(x, y + dy);
  }

  public Position shift(PositionDelta delta) {
    return new Position(x + delta.getX(), y + delta.getY());
  }

  /** The delta that moves this position onto the other. */
  public PositionDelta deltaTo(Position other) {
    return new PositionDelta(other.x - x, other.y - y);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Position p && p.x == x && p.y == y;
  }

  @Override
  public int hashCode() {
    return 31 * x + y;
  }

  @Override
  public String toString() {
    return "(" + x + "," + y + ")";
  }
}

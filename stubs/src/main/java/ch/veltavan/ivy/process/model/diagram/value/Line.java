package ch.veltavan.ivy.process.model.diagram.value;

/** Stand-in for the platform's line segment between two positions. */
public record Line(Position start, Position end) {

  /** Horizontal or vertical. */
  public boolean isStraight() {
    return start.x == end.x || start.y == end.y;
  }

}

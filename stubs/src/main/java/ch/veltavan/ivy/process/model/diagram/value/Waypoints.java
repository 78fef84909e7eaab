package ch.veltavan.ivy.process.model.diagram.value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the platform's edge waypoints: an immutable polyline from the source anchor over
 * the bend points to the target anchor. Index 0 is the source anchor, the last index the target.
 */
public final class Waypoints {

  private final List<Position> points;

  public Waypoints(List<Position> points) {
    this.points = List.copyOf(points);
  }

  /** Number of line segments (points minus one). */
  public int segments() {
    return Math.max(points.size() - 1, 0);
  }

  /** The points between the anchors. */
  public List<Position> getBendPositions() {
    if (points.size() <= 2) {
      return List.of();
    }
    return points.subList(1, points.size() - 1);
  }

  /** The segments from index {@code from} to {@code to}, both included. */
  public Waypoints segmentsBetween(int from, int to) {
    if (from > to || from < 0 || to >= segments()) {
      return new Waypoints(List.of());
    }
    return new Waypoints(points.subList(from, to + 2));
  }

  public List<Line> segmentLines() {
    var lines = new ArrayList<Line>();
    for (int i = 0; i < points.size() - 1; i++) {
      lines.add(new Line(points.get(i), points.get(i + 1)));
    }
    return Collections.unmodifiableList(lines);
  }

  /** Removes the point at the index. */
  public Waypoints remove(int index) {
    var copy = new ArrayList<>(points);
    copy.remove(index);
    return new Waypoints(copy);
  }

  /** Adds a bend point after the existing bends, before the target anchor. */
  public Waypoints add(Position bend) {
    var copy = new ArrayList<>(points);
    copy.add(Math.max(copy.size() - 1, 0), bend);
    return new Waypoints(copy);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Waypoints w && w.points.equals(points);
  }

  @Override
  public int hashCode() {
    return points.hashCode();
  }

  @Override
  public String toString() {
    return points.toString();
  }
}

package ch.veltavan.ivy.process.model.diagram.value;

/** Stand-in for the platform's diagram bounds: an immutable rectangle given by top-left and size. */
public final class Bounds {

  private final int x;
  private final int y;
  private final int width;
  private final int height;

  public Bounds(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public Bounds(Position topLeft, Size size) {
    this(topLeft.x, topLeft.y, size.getWidth(), size.getHeight());
  }

  /** Bounds of the given size centred on the position. */
  public static Bounds centeredAt(Position center, Size size) {
    return new Bounds(center.x - size.getWidth() / 2, center.y - size.getHeight() / 2, size.getWidth(),
            size.getHeight());
  }

  public int getLeftX() {
    return x;
  }

  public int getTopY() {
    return y;
  }

  public int getRightX() {
    return x + width;
  }

  public int getBottomY() {
    return y + height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Position getTopLeft() {
    return new Position(x, y);
  }

  public Size getSize() {
    return new Size(width, height);
  }

  public Position getCenter() {
    return new Position(x + width / 2, y + height / 2);
  }

  public Bounds shift(PositionDelta delta) {
    return new Bounds(x + delta.getX(), y + delta.getY(), width, height);
  }

  public Bounds moveCenterTo(Position center) {
    return centeredAt(center, getSize());
  }

  /** The smallest bounds holding both. */
  public Bounds combine(Bounds other) {
    int left = Math.min(x, other.x);
    int top = Math.min(y, other.y);
    int right = Math.max(getRightX(), other.getRightX());
    int bottom = Math.max(getBottomY(), other.getBottomY());
    return new Bounds(left, top, right - left, bottom - top);
  }

  public boolean intersects(Bounds o) {
    return x < o.getRightX() && o.x < getRightX() && y < o.getBottomY() && o.y < getBottomY();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Bounds b && b.x == x && b.y == y && b.width == width && b.height == height;
  }

  @Override
  public int hashCode() {
    return ((x * 31 + y) * 31 + width) * 31 + height;
  }

  @Override
  public String toString() {
    return "[" + x + "," + y + " " + width + "x" + height + "]";
  }
}

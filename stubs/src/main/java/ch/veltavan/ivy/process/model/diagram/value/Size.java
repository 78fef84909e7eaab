/*
 * Immutable width and height compared by value, printed as e.g. 3x4.
 */
package ch.veltavan.ivy.process.model.diagram.value;

/** Stand-in for the platform's diagram size: immutable integer width and height. */
public final class Size {

  private final int width;
  private final int height;

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Size s && s.width == width && s.height == height;
  }

  @Override
  public int hashCode() {
    return 31 * width + height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}

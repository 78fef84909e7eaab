package ch.veltavan.ivy.process.model.diagram.color;

import java.util.Objects;

/**
 * Stand-in for the platform's named diagram colour: a name and its CSS colour value. Artefacts
 * refer to colours by name; {@link #DEFAULT} stands for "no colour set".
 */
public final class ColorVar {

  public static final ColorVar DEFAULT = new ColorVar("default", "var(--default-color)");

  private final String name;
  private final String color;

  public ColorVar(String name, String color) {
    this.name = name;
    this.color = color;
  }

  public String getName() {
    return name;
  }

  public String getColor() {
    return color;
  }

  /** The CSS colour value, e.g. "#ff5050". */
  public String getCss() {
    return color;
  }

  public boolean isDefault() {
    return DEFAULT.name.equals(name);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ColorVar c && Objects.equals(c.name, name) && Objects.equals(c.color, color);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, color);
  }

  @Override
  public String toString() {
    return name + "=" + color;
  }
}

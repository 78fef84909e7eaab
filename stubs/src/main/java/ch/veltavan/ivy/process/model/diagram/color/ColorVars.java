package ch.veltavan.ivy.process.model.diagram.color;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/** Stand-in for the platform's colour table of a process: an immutable list of named colours. */
public final class ColorVars {

  public static final ColorVars EMPTY = new ColorVars(List.of());

  private final List<ColorVar> vars;

  public ColorVars(List<ColorVar> vars) {
    this.vars = List.copyOf(vars);
  }

  public Stream<ColorVar> stream() {
    return vars.stream();
  }

  public boolean isEmpty() {
    return vars.isEmpty();
  }

  public Optional<ColorVar> find(String name) {
    return vars.stream().filter(v -> v.getName().equals(name)).findFirst();
  }

  /** Adds the colour or replaces the colour of the same name. */
  public ColorVars put(ColorVar var) {
    var copy = new ArrayList<ColorVar>();
    boolean replaced = false;
    for (ColorVar v : vars) {
      if (v.getName().equals(var.getName())) {
        copy.add(var);
        replaced = true;
      } else {
        copy.add(v);
      }
    }
    if (!replaced) {
      copy.add(var);
    }
    return new ColorVars(copy);
  }

  /** Removes the colour with the name. */
  public ColorVars remove(String name) {
    return new ColorVars(vars.stream().filter(v -> !v.getName().equals(name)).toList());
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ColorVars c && c.vars.equals(vars);
  }

  @Override
  public int hashCode() {
    return vars.hashCode();
  }
}

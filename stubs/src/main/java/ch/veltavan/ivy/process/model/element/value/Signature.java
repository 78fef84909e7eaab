package ch.veltavan.ivy.process.model.element.value;

import java.util.List;

/** Stand-in for the platform's callable start signature: a name and parameter types. */
public record Signature(String name, List<String> parameterTypes) {

  /** Parses "call(String,Number)"; a name without parentheses has no parameters. */
  public static Signature parse(String text) {
    String t = text == null ? "" : text.trim();
    int open = t.indexOf('(');
    if (open < 0) {
      return new Signature(t, List.of());
    }
    String params = t.substring(open + 1, t.lastIndexOf(')') < 0 ? t.length() : t.lastIndexOf(')')).trim();
    List<String> types = params.isEmpty() ? List.of()
            : List.of(params.split("\\s*,\\s*"));
    return new Signature(t.substring(0, open).trim(), types);
  }

  /** E.g. "call(String,Number)". */
  public String toReference() {
    return name + "(" + String.join(",", parameterTypes) + ")";
  }

  @Override
  public String toString() {
    return toReference();
  }
}

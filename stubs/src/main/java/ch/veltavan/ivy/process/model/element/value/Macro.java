package ch.veltavan.ivy.process.model.element.value;

/** Stand-in for the platform's macro text (text with embedded expressions). */
public record Macro(String rawMacro) {
  public String getRawMacro() {
    return rawMacro;
  }
}

package ch.veltavan.ivy.process.model.element.value;

/** Stand-in for the platform's error or signal code, e.g. "demo:order:failed". */
public record EventCode(String rawCode) {
  public String getRawCode() {
    return rawCode;
  }
}

package ch.veltavan.ivy.process.model.element.value;

/** Stand-in for the platform's output script of an element. */
public record Output(String code) {
  public String getCode() {
    return code;
  }
}

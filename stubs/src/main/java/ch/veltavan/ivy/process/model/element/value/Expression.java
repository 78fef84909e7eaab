package ch.veltavan.ivy.process.model.element.value;

/** Stand-in for the platform's script expression. */
public record Expression(String rawExpression) {
  public String getRawExpression() {
    return rawExpression;
  }

  public boolean isEmpty() {
    return rawExpression == null || rawExpression.isBlank();
  }
}

package ch.veltavan.ivy.process.model.element.value;

/** Stand-in for the platform's page template reference. */
public record TemplatePath(String path) {
  public String getPath() {
    return path;
  }
}

package ch.veltavan.ivy.process.model.element.value.bean;

/** Stand-in for the platform's Java class reference of an element. */
public record JavaClass(String className) {
  public String getClassName() {
    return className;
  }

  public String getName() {
    return className;
  }

  public String getSimpleName() {
    return className == null ? "" : className.substring(className.lastIndexOf('.') + 1);
  }
}

package ch.veltavan.ivy.process.model.value;

/** Stand-in for the platform's qualified process name: namespace path plus name, e.g. "demo/Main". */
public record FullQualifiedName(String namespace, String name) {

  public String getPath() {
    return namespace == null || namespace.isEmpty() ? name : namespace + "/" + name;
  }

  @Override
  public String toString() {
    return getPath();
  }
}

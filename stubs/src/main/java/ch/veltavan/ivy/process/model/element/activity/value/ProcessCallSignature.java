package ch.veltavan.ivy.process.model.element.activity.value;

import ch.veltavan.ivy.process.model.value.FullQualifiedName;

/** Stand-in for the platform's signature of a callable start in a process. */
public record ProcessCallSignature(FullQualifiedName process, String signature) {

  /** E.g. "Sub:call(String)". */
  public String toSimpleString() {
    return process.name() + ":" + signature;
  }

  @Override
  public String toString() {
    return process.getPath() + ":" + signature;
  }
}

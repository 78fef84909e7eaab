package ch.veltavan.ivy.process.store;

import ch.veltavan.ivy.process.model.value.PID;

/**
 * Stand-in for the platform's store of transient element attributes (values kept beside the
 * process file): only the {@link ValueChange} it reports to the process listeners.
 */
public final class ElementAttributeStore {

  private ElementAttributeStore() {}

  /** A changed attribute of an element. */
  public static final class ValueChange {

    public final PID pid;

    public ValueChange(PID pid) {
      this.pid = pid;
    }
  }
}

package ch.veltavan.ivy.resource.datamodel;

/** Stand-in for the platform's change event of a data model; the source is what changed. */
public class IResourceDataModelEvent {

  private final Object transientChangeSource;

  public IResourceDataModelEvent(Object transientChangeSource) {
    this.transientChangeSource = transientChangeSource;
  }

  /** The changed data model (e.g. an IProcess) or an attribute change record. */
  public Object getTransientChangeSource() {
    return transientChangeSource;
  }
}

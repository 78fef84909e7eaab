package ch.veltavan.ivy.process.model.element.activity.value;

/** Stand-in for the platform's call target: the GUID of the called process and the start signature. */
public record CallTarget(String processGuid, String startName) {

  public boolean isEmpty() {
    return processGuid == null || processGuid.isEmpty();
  }

  @Override
  public String toString() {
    return isEmpty() ? "" : processGuid + ":" + startName;
  }
}

package ch.veltavan.ivy.process.model.element.activity.value.dialog;

/** Stand-in for the platform's user dialog id, e.g. "demo.Form". */
public record UserDialogId(String id) {
  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return id;
  }
}

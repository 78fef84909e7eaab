package ch.veltavan.ivy.process.model.element.activity.value.dialog;

/** Stand-in for the platform's dialog call target: dialog id and start. */
public record DialogTarget(UserDialogId id, String startName) {
  public UserDialogId getId() {
    return id;
  }
}

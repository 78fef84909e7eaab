package ch.veltavan.ivy.process.model;

/** Stand-in for the platform's process kinds. */
public enum ProcessKind {
  NORMAL("normal"),
  CALLABLE_SUB("callableSub"),
  WEB_SERVICE("webService"),
  HTML_DIALOG("htmlDialog");

  private final String id;

  ProcessKind(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public static java.util.Set<ProcessKind> getUserDialogKinds() {
    return java.util.EnumSet.of(HTML_DIALOG);
  }
}

package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.value.Macro;

/** Stand-in for the platform's e-mail activity; config "to", "cc", "subject". */
public class EMail extends Activity {

  public Headers getHeaders() {
    return new Headers(new Macro(attr("to")), new Macro(attr("cc")), new Macro(attr("subject")));
  }

  /** The mail headers. */
  public record Headers(Macro to, Macro cc, Macro subject) {
    public Macro getTo() {
      return to;
    }

    public Macro getCC() {
      return cc;
    }

    public Macro getSubject() {
      return subject;
    }
  }
}

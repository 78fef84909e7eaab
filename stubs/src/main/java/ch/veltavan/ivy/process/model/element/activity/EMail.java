package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.value.Macro;

/** Stand-in for the platform's e-mail activity; config "to", "cc". */
public class EMail extends Activity {

  public Headers getHeaders() {
    return new Headers(new Macro(attr("to")), new Macro(attr("cc")));
  }

  /** The mail headers. */
  public record Headers(Macro to, Macro cc) {
    public Macro getTo() {
      return to;
    }

    public Macro getCC() {
      return cc;
    }
  }
}

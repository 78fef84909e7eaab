package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.process.model.element.value.Signature;

/** Stand-in for the platform's start that other processes call; config "signature", e.g. "call(String)". */
public abstract class CallableStartEvent extends StartEvent {

  public Signature getSignature() {
    String signature = attr("signature");
    return Signature.parse(signature.isEmpty() ? getName() : signature);
  }

}

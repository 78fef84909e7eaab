package ch.veltavan.ivy.process.model.element.event.boundary;

import ch.veltavan.ivy.process.model.element.event.SignalReceiverEvent;
import ch.veltavan.ivy.process.model.element.value.EventCode;

/** Stand-in for the platform's signal boundary event; config "signalCode". */
public class SignalBoundaryEvent extends BoundaryEvent implements SignalReceiverEvent {

  @Override
  public EventCode getSignalCode() {
    return new EventCode(attr("signalCode"));
  }
}

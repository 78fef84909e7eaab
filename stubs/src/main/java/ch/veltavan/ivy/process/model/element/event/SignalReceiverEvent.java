package ch.veltavan.ivy.process.model.element.event;

import ch.veltavan.ivy.process.model.element.value.EventCode;

/** Stand-in for the platform's event that receives signals by code. */
public interface SignalReceiverEvent {

  EventCode getSignalCode();
}

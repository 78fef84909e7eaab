package ch.veltavan.ivy.process.model.element.event;

import ch.veltavan.ivy.process.model.element.value.EventCode;

/** Stand-in for the platform's event that catches errors by code. */
public interface ErrorCatcherEvent {

  EventCode getErrorCode();
}

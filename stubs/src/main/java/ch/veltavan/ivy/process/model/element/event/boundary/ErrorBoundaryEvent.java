package ch.veltavan.ivy.process.model.element.event.boundary;

import ch.veltavan.ivy.process.model.element.event.ErrorCatcherEvent;
import ch.veltavan.ivy.process.model.element.value.EventCode;

/** Stand-in for the platform's error boundary event; config "errorCode". */
public class ErrorBoundaryEvent extends BoundaryEvent implements ErrorCatcherEvent {

  @Override
  public EventCode getErrorCode() {
    return new EventCode(attr("errorCode"));
  }
}

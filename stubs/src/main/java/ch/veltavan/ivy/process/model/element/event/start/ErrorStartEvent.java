package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.process.model.element.event.ErrorCatcherEvent;
import ch.veltavan.ivy.process.model.element.value.EventCode;

/** Stand-in for the platform's error start event; config "errorCode". */
public class ErrorStartEvent extends StartEvent implements ErrorCatcherEvent {

  @Override
  public EventCode getErrorCode() {
    return new EventCode(attr("errorCode"));
  }
}

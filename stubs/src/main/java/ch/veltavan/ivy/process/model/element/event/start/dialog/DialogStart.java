package ch.veltavan.ivy.process.model.element.event.start.dialog;

import ch.veltavan.ivy.process.model.element.event.start.CallableStartEvent;

/** Stand-in for the platform's start of a user dialog process. */
public class DialogStart extends CallableStartEvent {
}

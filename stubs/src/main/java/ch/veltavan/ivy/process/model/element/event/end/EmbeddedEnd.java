package ch.veltavan.ivy.process.model.element.event.end;

import ch.veltavan.ivy.process.model.element.event.EmbeddedEvent;

/** Stand-in for the platform's end inside an embedded subprocess. */
public class EmbeddedEnd extends EndEvent implements EmbeddedEvent {
}

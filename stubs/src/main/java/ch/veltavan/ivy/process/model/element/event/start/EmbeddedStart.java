package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.process.model.element.event.EmbeddedEvent;

/** Stand-in for the platform's start inside an embedded subprocess. */
public class EmbeddedStart extends StartEvent implements EmbeddedEvent {
}

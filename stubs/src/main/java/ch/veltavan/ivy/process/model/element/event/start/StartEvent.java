package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.process.model.NodeElement;

/** Stand-in for the platform's start event. */
public abstract class StartEvent extends NodeElement {
}

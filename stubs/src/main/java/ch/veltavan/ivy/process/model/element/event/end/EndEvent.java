package ch.veltavan.ivy.process.model.element.event.end;

import ch.veltavan.ivy.process.model.NodeElement;

/** Stand-in for the platform's end event. */
public class EndEvent extends NodeElement {
}

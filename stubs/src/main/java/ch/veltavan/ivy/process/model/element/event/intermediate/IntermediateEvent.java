package ch.veltavan.ivy.process.model.element.event.intermediate;

import ch.veltavan.ivy.process.model.NodeElement;

/** Stand-in for the platform's intermediate (wait) event; config "signalCode" optional. */
public class IntermediateEvent extends NodeElement {
}

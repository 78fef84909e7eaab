package ch.veltavan.ivy.process.model.element.gateway;

import ch.veltavan.ivy.process.model.NodeElement;

/** Stand-in for the platform's gateway. */
public abstract class Gateway extends NodeElement {
}

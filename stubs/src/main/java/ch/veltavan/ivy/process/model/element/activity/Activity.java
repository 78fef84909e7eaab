package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.NodeElement;

/** Stand-in for the platform's activity (a box shaped node). */
public abstract class Activity extends NodeElement {
}

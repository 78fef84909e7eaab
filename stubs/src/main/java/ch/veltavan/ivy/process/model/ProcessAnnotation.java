package ch.veltavan.ivy.process.model;

/** Stand-in for the platform's process annotation (a note); its text is the element name. */
public class ProcessAnnotation extends NodeElement {
}

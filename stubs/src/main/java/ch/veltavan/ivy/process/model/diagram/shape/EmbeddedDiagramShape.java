package ch.veltavan.ivy.process.model.diagram.shape;

import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;

/** Stand-in for the platform's shape of an embedded subprocess, giving access to its inner diagram. */
public class EmbeddedDiagramShape extends DiagramShape {

  public EmbeddedDiagramShape(EmbeddedProcessElement element) {
    super(element);
  }

  public Diagram getEmbeddedDiagram() {
    return ((EmbeddedProcessElement) getElement()).getEmbeddedProcess().getDiagram();
  }
}

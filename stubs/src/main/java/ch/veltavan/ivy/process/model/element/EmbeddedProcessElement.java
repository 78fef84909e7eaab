/*
 * Creates its embedded process lazily on first access and keeps that instance.
 */
package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.EmbeddedProcess;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.EmbeddedDiagramShape;
import ch.veltavan.ivy.process.model.element.activity.Activity;

/** Stand-in for the platform's embedded subprocess element; it holds its own elements and diagram. */
public class EmbeddedProcessElement extends Activity {

  private EmbeddedProcess embeddedProcess;

  @Override
  protected DiagramShape createShape() {
    return new EmbeddedDiagramShape(this);
  }

  public EmbeddedProcess getEmbeddedProcess() {
    if (embeddedProcess == null) {
      embeddedProcess = new EmbeddedProcess(this);
    }
    return embeddedProcess;
  }
}

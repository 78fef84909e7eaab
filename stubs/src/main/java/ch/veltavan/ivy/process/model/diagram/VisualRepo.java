package ch.veltavan.ivy.process.model.diagram;

import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

/** Stand-in for the platform's lookup of shapes by PID. */
public interface VisualRepo {

  DiagramShape getShape(PID pid);
}

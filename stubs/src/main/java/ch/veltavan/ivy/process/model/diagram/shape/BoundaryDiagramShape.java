package ch.veltavan.ivy.process.model.diagram.shape;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;

/** Stand-in for the platform's shape of a boundary event, sitting on the border of its activity. */
public class BoundaryDiagramShape extends DiagramShape {

  public BoundaryDiagramShape(BoundaryEvent element) {
    super(element);
  }

  /** The shape of the activity the event is attached to; null if unattached. */
  public DiagramShape getActivityShape() {
    var event = (BoundaryEvent) getElement();
    NodeElement activity = event.getActivityElement();
    return activity == null ? null : activity.getShape();
  }
}

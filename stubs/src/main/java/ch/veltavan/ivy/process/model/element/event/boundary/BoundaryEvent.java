package ch.veltavan.ivy.process.model.element.event.boundary;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.diagram.shape.BoundaryDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

/** Stand-in for the platform's boundary event, attached to an activity of the same process. */
public abstract class BoundaryEvent extends NodeElement {

  private String activityId;

  @Override
  protected DiagramShape createShape() {
    return new BoundaryDiagramShape(this);
  }

  /** The PID of the activity the event is attached to; null if unattached. */
  public PID getActivity() {
    NodeElement activity = getActivityElement();
    return activity == null ? null : activity.getPid();
  }

  public String getActivityId() {
    return activityId;
  }

  public NodeElement getActivityElement() {
    if (activityId == null || getParent() == null) {
      return null;
    }
    return getParent().getElement(activityId) instanceof NodeElement node ? node : null;
  }

  public void attachTo(NodeElement activity) {
    this.activityId = activity == null ? null : activity.getId();
  }

  /** Plain setter of the activity id (used when reading). */
  public void setActivityId(String id) {
    this.activityId = id;
  }
}

/*
 * Carries a request to attach a boundary event, under the operation kind "attachBoundary".
 * AttachBoundaryHandler reads elementId as the pid of the host shape and eventKind as "error" or,
 * for any other value, a signal boundary.
 */
package ch.veltavan.glsp.core.handler.create.boundary;

import org.eclipse.glsp.server.operations.Operation;

public class AttachBoundaryOperation extends Operation {
    public static final String ID = "attachBoundary";

    /** defines the attached on element */
    private String elementId;

    /** defines the created boundary event type */
    private String eventKind;

    public AttachBoundaryOperation() {
        super(ID);
    }

    public AttachBoundaryOperation(String elementId, String eventKind) {
        // Delegating to this() makes sure the operation kind is set on this path too.
        this();
        this.elementId = elementId;
        this.eventKind = eventKind;
    }

    public String getElementId() {
      return elementId;
    }

    public void setElementId(String elementId) {
      this.elementId = elementId;
    }

    public String getEventKind() {
      return eventKind;
    }

    public void setEventKind(String eventKind) {
      this.eventKind = eventKind;
    }
}

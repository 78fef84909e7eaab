/*
 * An operation with the id "synchModel" that carries an element PID. The no-argument constructor
 * leaves the PID null, while the other constructor registers the id first and then sets the PID.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.ivy.process.model.value.PID;

import org.eclipse.glsp.server.operations.Operation;

public class SynchModelOperation extends Operation {
  public static final String ID = "synchModel";

  private PID elementId;

  public SynchModelOperation() {
    super(ID);
  }

  public SynchModelOperation(PID elementId) {
    this();
    this.elementId = elementId;
  }

  public PID getElementId() {
    return elementId;
  }

  public void setElementId(PID elementId) {
    this.elementId = elementId;
  }

}

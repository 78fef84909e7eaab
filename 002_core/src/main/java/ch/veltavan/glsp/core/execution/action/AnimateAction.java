/*
 * An action of kind animate that carries a list of element ids. The test client declares animate
 * as one of its kinds, so the action goes to the client.
 */
package ch.veltavan.glsp.core.execution.action;

import java.util.List;

import org.eclipse.glsp.server.actions.Action;

public class AnimateAction extends Action {
  public static final String ID = "animate";
  private List<String> elementIds;

  public AnimateAction() {
    super(ID);
  }

  public AnimateAction(List<String> elementIds) {
    this();
    this.elementIds = elementIds;
  }

  public List<String> getElementIds() {
    return elementIds;
  }

  public void setElementIds(List<String> elementIds) {
    this.elementIds = elementIds;
  }
}

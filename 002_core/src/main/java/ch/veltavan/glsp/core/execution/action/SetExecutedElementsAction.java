/*
 * Carries the execution counts and failure flags of a process's elements, plus the raw id of the
 * last executed element, to the client under the action id setExecutedElements.
 */
package ch.veltavan.glsp.core.execution.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.glsp.server.actions.Action;

public class SetExecutedElementsAction extends Action {

  public static final String ID = "setExecutedElements";

  private List<ElementExecution> elementExecutions = new ArrayList<>();
  private String lastExecutedElementId;

  /**
   * Empty list and null last id; ProcessExecutionWatcher sends this to clear the shown executions.
   */
  public SetExecutedElementsAction() {
    super(ID);
  }

  /**
   * The list is stored as given, not copied.
   */
  public SetExecutedElementsAction(List<ElementExecution> elementExecutions, String lastExecutedElementId) {
    super(ID);
    this.elementExecutions = elementExecutions;
    this.lastExecutedElementId = lastExecutedElementId;
  }

  /**
   * Leaves the last executed id null.
   */
  public SetExecutedElementsAction(List<ElementExecution> elementExecutions) {
    this(elementExecutions, null);
  }

  public List<ElementExecution> getElementExecutions() {
    return elementExecutions;
  }

  public void setElementExecutions(List<ElementExecution> elementExecutions) {
    this.elementExecutions = elementExecutions;
  }

  public String getLastExecutedElementId() {
    return lastExecutedElementId;
  }

  public void setLastExecutedElementId(String lastExecutedElement) {
    this.lastExecutedElementId = lastExecutedElement;
  }
}

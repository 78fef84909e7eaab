/*
 * Action carrying an undo or redo change kind and the affected element id, keyed by the action ID
 * passed to the superclass.
 */
package ch.veltavan.glsp.core.action;

import org.eclipse.glsp.server.actions.Action;

public class ElementChangedAction extends Action
{
  public static final String ID = "elementChange";

  public enum ChangeKind
  {
    UNDO, REDO;
  }

  private String changeKind;
  private String elementId;

  public ElementChangedAction()
  {
    super(ID);
  }

  public ElementChangedAction(ChangeKind changeKind, String elementId)
  {
    this();
    // The enum is stored as its name, e.g. UNDO becomes "UNDO", so the setter may receive any
    // string.
    this.changeKind = changeKind.toString();
    this.elementId = elementId;
  }

  public String getChangeKind()
  {
    return changeKind;
  }

  public void setChangeKind(String changeKind)
  {
    this.changeKind = changeKind;
  }

  public String getElementId()
  {
    return elementId;
  }

  public void setElementId(String elementId)
  {
    this.elementId = elementId;
  }
}

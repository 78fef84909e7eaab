package ch.veltavan.glsp.eclipse.editor.action;

import org.eclipse.glsp.server.actions.Action;

/** Asks the IDE to open the inscription of the element (of the process when the id is blank). */
public class OpenInscriptionAction extends Action
{
  public static final String ID = "openInscription";
  private String elementId;

  public OpenInscriptionAction()
  {
    super(ID);
  }

  /**
   * The no-argument constructor stays for building the action from JSON; this one sets the element
   * id at once.
   */
  public OpenInscriptionAction(String elementId)
  {
    this();
    this.elementId = elementId;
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

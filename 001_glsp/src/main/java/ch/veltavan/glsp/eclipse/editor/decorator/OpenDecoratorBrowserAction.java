package ch.veltavan.glsp.eclipse.editor.decorator;

import org.eclipse.glsp.server.actions.Action;

/** Asks the IDE to pick a decorator image for the element, or to clear its decorator. */
public class OpenDecoratorBrowserAction extends Action
{
  /**
   * The action kind this action is dispatched and deserialized by; the element id names the
   * decorated element.
   */
  public static final String ID = "openDecoratorBrowser";
  private String elementId;

  public OpenDecoratorBrowserAction()
  {
    super(ID);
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

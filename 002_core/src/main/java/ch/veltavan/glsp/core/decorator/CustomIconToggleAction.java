/*
 * An action, identified by ID, saying whether custom icons should be shown.
 */
package ch.veltavan.glsp.core.decorator;

import org.eclipse.glsp.server.actions.Action;

public class CustomIconToggleAction extends Action
{
  public static final String ID = "toggleCustomIcons";
  /**
   * A boxed Boolean, so it stays null when built without a value. Unboxing isShowCustomIcons then
   * throws.
   */
  private Boolean showCustomIcons;

  public CustomIconToggleAction()
  {
    super(ID);
  }

  public CustomIconToggleAction(Boolean showCustomIcons)
  {
    super(ID);
    this.showCustomIcons = showCustomIcons;
  }

  public Boolean isShowCustomIcons()
  {
    return showCustomIcons;
  }

  public void setShowCustomIcons(Boolean showCustomIcons)
  {
    this.showCustomIcons = showCustomIcons;
  }

}

/*
 * GLSP action identified by "toggleCustomIcons" that carries one Boolean flag telling whether
 * custom icons should be shown.
 */
package ch.veltavan.glsp.core.icon;

import org.eclipse.glsp.server.actions.Action;

public class CustomIconToggleAction extends Action
{
  /**
   * ID of this Action
   **/
  public static final String ID = "toggleCustomIcons";

  /**
   * Toggle custom icons with this flag
   **/
  private Boolean showCustomIcons;

  /**
   * Leaves the flag null.
   */
  public CustomIconToggleAction()
  {
    super(ID);
  }

  public CustomIconToggleAction(Boolean showCustomIcons)
  {
    super(ID);
    this.showCustomIcons = showCustomIcons;
  }

  /**
   * Returns the boxed flag, which is null unless a constructor or the setter gave it a value.
   */
  public Boolean isShowCustomIcons()
  {
    return showCustomIcons;
  }

  public void setShowCustomIcons(Boolean showCustomIcons)
  {
    this.showCustomIcons = showCustomIcons;
  }
}

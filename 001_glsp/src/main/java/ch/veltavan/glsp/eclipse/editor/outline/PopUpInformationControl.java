package ch.veltavan.glsp.eclipse.editor.outline;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A popup that shows an input; closing or disposing it closes the popup.
 */
public abstract class PopUpInformationControl extends PopupDialog
{
  protected PopUpInformationControl(Shell parent, int shellStyle)
  {
    // Takes focus on open and keeps its size but not its location; no dialog menu, no title and no
    // info text.
    super(parent, shellStyle, true, true, false, false, false, null, null);
  }

  public abstract void setInput(Object information);

  public abstract boolean hasContents();

  public abstract void setFocus();

  protected abstract String getId();

  /**
   * Dispose maps to close, so the popup's shell goes with it.
   */
  public void dispose()
  {
    close();
  }
}

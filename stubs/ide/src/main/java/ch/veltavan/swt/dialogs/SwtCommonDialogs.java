package ch.veltavan.swt.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's common dialogs: plain message dialogs. */
public final class SwtCommonDialogs
{
  private SwtCommonDialogs()
  {
  }

  public static void openErrorDialog(Shell shell, String title, String message, Throwable error)
  {
    MessageDialog.openError(shell, title, message + "\n" + error.getMessage());
  }

  /** True when the first (yes) button was chosen. */
  public static boolean openQuestionDialog(Shell shell, String title, String message, String yes, String no)
  {
    return new MessageDialog(shell, title, null, message, MessageDialog.QUESTION, 0, yes, no).open() == 0;
  }
}

package ch.veltavan.awt.swt;

import org.eclipse.swt.widgets.Display;

/** Stand-in for the platform's runnable for the SWT user-interface thread. */
public abstract class SwtRunnable implements Runnable
{
  /** Runs later on the user-interface thread of the display. */
  public void asyncExec()
  {
    Display.getDefault().asyncExec(this);
  }
}

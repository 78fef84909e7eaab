package org.eclipse.glsp.ide.editor.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;

/** Stand-in for the IDE integration's browser that takes the focus when the mouse presses into it. */
public class FocusAwareBrowser extends Browser
{
  public FocusAwareBrowser(Composite parent, int style)
  {
    super(parent, style);
    addListener(SWT.MouseDown, event -> setFocus());
  }

  @Override
  protected void checkSubclass()
  {
  }
}

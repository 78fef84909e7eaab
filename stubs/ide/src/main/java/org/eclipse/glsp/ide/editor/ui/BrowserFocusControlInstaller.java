package org.eclipse.glsp.ide.editor.ui;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

/**
 * Stand-in for the IDE integration's focus installer: gives the page the function
 * {@code glspFocusControl()}, through which it hands the focus to the browser control.
 */
public class BrowserFocusControlInstaller
{
  public void install(Browser browser)
  {
    new BrowserFunction(browser, "glspFocusControl")
    {
      @Override
      public Object function(Object[] arguments)
      {
        return browser.setFocus();
      }
    };
  }
}

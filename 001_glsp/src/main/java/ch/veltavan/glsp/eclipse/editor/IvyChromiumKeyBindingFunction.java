package ch.veltavan.glsp.eclipse.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorSite;

/**
 * Gives the page the function {@code ivyKeyBinding(keyCode, stateMask)}: a key the page does not
 * handle itself comes back to the editor as a key press on the browser, so the IDE's key bindings
 * see it.
 */
public class IvyChromiumKeyBindingFunction extends BrowserFunction
{
  private final IEditorSite site;

  private IvyChromiumKeyBindingFunction(IEditorSite site, Browser browser)
  {
    super(browser, "ivyKeyBinding");
    this.site = site;
  }

  /**
   * BrowserFunction installs itself in the browser in its constructor, so no reference to the
   * instance needs keeping.
   */
  public static void install(IEditorSite site, Browser browser)
  {
    new IvyChromiumKeyBindingFunction(site, browser);
  }

  @Override
  public Object function(Object[] arguments)
  {
    var event = new Event();
    // JavaScript numbers arrive as Number objects, hence the casts; a call with fewer than two
    // arguments throws.
    event.keyCode = ((Number) arguments[0]).intValue();
    event.stateMask = ((Number) arguments[1]).intValue();
    // The key code doubles as the character, e.g. key code 97 gives 'a'.
    event.character = (char) event.keyCode;
    event.doit = true;
    // Once the editor's shell is disposed, no event is sent and the page gets false.
    if (site.getShell().isDisposed())
    {
      return false;
    }
    getBrowser().notifyListeners(SWT.KeyDown, event);
    // A listener that consumes the key clears doit, so the page receives false.
    return event.doit;
  }
}

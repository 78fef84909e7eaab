/*
 * Builds the SWT browser that hosts the GLSP process diagram and adapts it to the workbench. The
 * browser URL gets theme and grid flags and a host rewrite. A plain browser is used as a fallback
 * if the SWT.EDGE one cannot be created, and keybinding and focus functions are installed after
 * every page load. Selection, marker navigation and select-all requests become GLSP actions
 * dispatched to the server, some deferred until the model is initialized; selection coming back
 * from the diagram is handed to the owning editor.
 */
package ch.veltavan.glsp.eclipse.editor;

import ch.veltavan.glsp.core.navigate.JumpIntoAction;
import ch.veltavan.glsp.eclipse.editor.action.InvokeSelectAllAction;
import ch.veltavan.ivy.designer.preferences.ProcessUISettings;
import ch.veltavan.ivy.project.IIvyProject;
import ch.veltavan.swt.theme.SwtThemeUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Platform;
import org.eclipse.glsp.ide.editor.ui.BrowserFocusControlInstaller;
import org.eclipse.glsp.ide.editor.ui.FocusAwareBrowser;
import org.eclipse.glsp.ide.editor.ui.GLSPDiagramComposite;
import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.SelectAction;
import org.eclipse.glsp.server.actions.SelectAllAction;
import org.eclipse.glsp.server.actions.StatusAction;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Event;

public class IvyGlspDiagramComposite extends GLSPDiagramComposite
{
  /**
   * SWT.EDGE browser that lets the mapped editing shortcut keys through and, on Windows, refuses
   * focus handed back by window focus restoration.
   */
  public static final class EdgeFocusAwareBrowser extends Browser
  {
    public EdgeFocusAwareBrowser(Composite parent)
    {
      super(parent, SWT.NO_SCROLL | SWT.EDGE);
    }

    /**
     * Maps key codes to the names that handlesShortcutKey accepts, for example 'c' to "C" and
     * SWT.DEL to "DELETE". notifyListeners looks up by key code, handlesShortcutKey by name.
     */
    private static final Map<Integer, String> SHORTCUT_KEYS = Map.of(
            (int) 'c', "C",
            (int) 'v', "V",
            (int) 'x', "X",
            (int) 'z', "Z",
            (int) 'y', "Y",
            (int) SWT.DEL, "DELETE",
            (int) 'a', "A");

    public static boolean handlesShortcutKey(String keyString)
    {
      return SHORTCUT_KEYS.containsValue(keyString);
    }

    @Override
    public void notifyListeners(int eventType, Event event)
    {
      super.notifyListeners(eventType, event);
      // This runs after the listeners. On Windows and macOS it overrides a listener that cleared
      // doit for one of these keys, so the key still reaches the page; other keys and platforms
      // keep what the listeners decided.
      if ((Platform.OS.isWindows() || Platform.OS.isMac()) && eventType == SWT.KeyDown && SHORTCUT_KEYS.containsKey(event.keyCode))
      {
        event.doit = true;
      }
    }

    @Override
    public boolean setFocus()
    {
      if (shouldNotSetFocus())
      {
        // on Windows, refuse focus requested by Decorations#restoreFocus
        return false;
      }
      return super.setFocus();
    }

    private boolean shouldNotSetFocus()
    {
      if (!Platform.OS.isWindows())
      {
        return false;
      }
      // The stack walk happens only on Windows, on each focus request; a Decorations.restoreFocus
      // frame at any depth counts.
      return isCalledFromDecorationsMethodRestoreFocus();
    }

    private Boolean isCalledFromDecorationsMethodRestoreFocus()
    {
      return StackWalker.getInstance().walk(frames -> frames
              .anyMatch(this::isDecorationsMethodRestoreFocus));
    }

    private boolean isDecorationsMethodRestoreFocus(StackWalker.StackFrame frame)
    {
      if (frame.getClassName().equals(Decorations.class.getName())
              && "restoreFocus".equals(frame.getMethodName()))
      {
        return true;
      }
      return false;
    }

    /**
     * Does nothing, so that Browser#checkSubclass does not throw an exception
     * when this subclass of the Browser is created.
     */
    protected void checkSubclass()
    {
    }
  }

  /**
   * Set in setupBrowser when the browser type is "ie"; getBaseUrl then serves the
   * unsupported-browser page.
   */
  private boolean unsupporedBrowser = false;
  private final IvyGlspDiagramEditor editor;

  public IvyGlspDiagramComposite(String editorId, IvyGlspDiagramEditor editor)
  {
    super(editorId);
    this.editor = editor;
  }

  @Override
  protected String createBrowserUrl()
  {
    String url = super.createBrowserUrl();
    if (SwtThemeUtil.isDarkTheme(root.getBackground()))
    {
      url += "&theme=dark";
    }
    // Without a file input there are no project settings to read, so the grid flag is never added.
    var editorFile = editor.getEditorFile();
    if (editorFile != null)
    {
      var project = IIvyProject.of(editorFile.getProject());

      if (ProcessUISettings.Editor.isShowGridEnabled(project))
      {
        url += "&grid=true";
      }
    }
    return Strings.CS.replace(url, "localhost", localhost());
  }

  private static String localhost()
  {
    if (SystemUtils.IS_OS_MAC)
    {
      return "127.0.0.1";
    }
    return "localhost";
  }

  protected Browser createBrowser(Composite parent)
  {
    // Strips the spacing and margins from the parent's GridLayout so the browser fills the editor;
    // a parent with any other layout fails the cast.
    marginFreeLayout(parent);
    Browser created;
    try
    {
      created = new EdgeFocusAwareBrowser(parent);
    }
    catch (SWTError e)
    {
      GLSPIdeEditorPlugin.error("Could not create browser for process editor", e);
      // Disposes the parent's first child, if any, before the fallback browser is added.
      var children = parent.getChildren();
      if (children.length > 0)
      {
        parent.getChildren()[0].dispose();
      }
      // The fallback browser uses style SWT.NO_SCROLL and is not a subclass of this class, so the
      // shortcut and focus handling above do not apply to it.
      created = new FocusAwareBrowser(parent, SWT.NO_SCROLL);
    }

    created.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    toDispose.add(created::dispose);
    return created;
  }

  private static void marginFreeLayout(Composite glspRoot)
  {
    GridLayout grid = (GridLayout) glspRoot.getLayout();
    grid.horizontalSpacing = 0;
    grid.verticalSpacing = 0;
    grid.marginHeight = 0;
    grid.marginWidth = 0;
  }

  protected void setupBrowser(Browser browser)
  {
    unsupporedBrowser = Objects.equals(browser.getBrowserType(), "ie");

    // Listeners are attached before setUrl so that the first page load already triggers
    // installBrowserFunctions.
    browser.addMouseTrackListener(MouseTrackListener.mouseEnterAdapter(this::mouseEnteredBrowser));
    browser.addProgressListener(ProgressListener.completedAdapter(event -> installBrowserFunctions()));
    browserUrl = createBrowserUrl();
    browser.setUrl(browserUrl);
  }

  /**
   * Runs on every completed page load, so a reload installs the key binding function and focus
   * control again.
   */
  protected void installBrowserFunctions()
  {
    IvyChromiumKeyBindingFunction.install(editor.getEditorSite(), browser);
    new BrowserFocusControlInstaller().install(browser);
  }

  protected String getBaseUrl()
  {
    if (unsupporedBrowser)
    {
      return "unsupported-browser.html";
    }
    return "";
  }

  protected void syncMarkers(GModelState modelState)
  {
    // glsp markers not used, we use eclipse markers instead
  }

  public void gotoMarker(IMarker marker)
  {
    onceModelInitialized().thenRun(() -> selectMarker(marker));
  }

  public void waitUntilReady()
  {
    try
    {
      // Blocks the caller for at most 5 seconds. A timeout, an interruption or a failed
      // initialization is logged and swallowed, so callers carry on even if the diagram is not
      // ready.
      onceModelInitialized().get(5, TimeUnit.SECONDS);
    }
    catch (Exception ex)
    {
      LOGGER.warn("Process Editor couln't get initialized or wasen't ready in 5s", ex);
    }
  }

  private void selectMarker(IMarker marker)
  {
    select(marker.getAttribute(IMarker.LOCATION, ""));
  }

  public void selectElement(String elementId)
  {
    // Waits for model initialization, whereas select dispatches right away.
    onceModelInitialized().thenRun(() -> select(elementId));
  }

  public void select(String elementId)
  {
    // Clears the selection, jumps into the container named by the id up to its last '-', then
    // selects the element. Example: "abc-f1-f2" jumps into "abc-f1" and selects "abc-f1-f2"; an id
    // without '-' is passed whole to the jump.
    dispatch(new SelectAllAction(false));
    dispatch(new JumpIntoAction(StringUtils.substringBeforeLast(elementId, "-")));
    dispatch(new SelectAction(List.of(elementId), true));
  }

  @Override
  public void setSelection(ISelection selection)
  {
    // Publishes the diagram selection to the workbench site and stores it on the editor, so
    // currentSelection() returns it.
    editor.getEditorSite().getSelectionProvider().setSelection(selection);
    editor.setCurrentSelection(selection);
  }

  public void showServerStatus(StatusAction action)
  {
    // server status is not shown
  }

  protected void selectAll()
  {
    dispatch(new InvokeSelectAllAction());
  }

  public IvyGlspDiagramEditor getEditor()
  {
    return editor;
  }

}

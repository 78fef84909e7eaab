/*
 * Imitates one workbench window, page and part service with proxies; a method that no handler
 * lists throws UnsupportedOperationException, whereas Eclipse's real window, page, part service
 * and site implement the full interfaces.
 */
package ch.veltavan.stubs.ide;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * Stand-in for the IDE workbench: one window over a shell, with one page, its part service and a
 * site per editor. {@code openEditor(input, editorId)} creates the editor class the id names, unless
 * an editor is open on the input; the last opened or reopened editor fills the shell. The
 * workbench's preferences are kept in memory, with the workbench's default of showing filter texts.
 */
public final class Workbench
{
  static
  {
    var preferences = new PreferenceStore();
    preferences.setDefault(IWorkbenchPreferenceConstants.SHOW_FILTERED_TEXTS, true);
    PrefUtil.setUICallback(new PrefUtil.ICallback()
    {
      @Override
      public IPreferenceStore getPreferenceStore()
      {
        return preferences;
      }

      @Override
      public void savePreferences()
      {
        // kept in memory
      }
    });
  }

  private final Shell shell;
  private final List<IPartListener> listeners = new CopyOnWriteArrayList<>();
  private final Map<IEditorPart, Composite> editors = new LinkedHashMap<>();
  private final IWorkbenchPage page;
  private final IWorkbenchWindow window;
  private final IPartService partService;

  public Workbench(Shell shell)
  {
    this.shell = shell;
    // the platform's OS, as the IDE's launcher sets it
    System.getProperties().putIfAbsent("osgi.os", switch (SWT.getPlatform())
    {
      case "win32" -> "win32";
      case "cocoa" -> "macosx";
      default -> "linux";
    });
    shell.setLayout(new FillLayout());
    partService = proxy(IPartService.class, (self, method, args) -> switch (method.getName())
    {
      case "addPartListener" -> listeners.add((IPartListener) args[0]);
      case "removePartListener" -> listeners.remove(args[0]);
      default -> object(self, method.getName(), args, "part service");
    });
    window = proxy(IWorkbenchWindow.class, (self, method, args) -> switch (method.getName())
    {
      case "getShell" -> shell;
      case "getPartService" -> partService;
      case "getActivePage" -> getPage();
      default -> object(self, method.getName(), args, "workbench window");
    });
    page = proxy(IWorkbenchPage.class, (self, method, args) -> switch (method.getName())
    {
      case "openEditor" -> openEditor((IEditorInput) args[0], (String) args[1]);
      case "closeEditor" -> closeEditor((IEditorPart) args[0]);
      case "getEditors" -> editors.keySet().toArray(IEditorPart[]::new);
      case "getWorkbenchWindow" -> window;
      default -> object(self, method.getName(), args, "workbench page");
    });
  }

  public IWorkbenchPage getPage()
  {
    return page;
  }

  public List<IEditorPart> editors()
  {
    return new ArrayList<>(editors.keySet());
  }

  /**
   * Opens an editor of the class named by editorId on the input, or brings the editor already open
   * on that input to the front; it is then active.
   */
  public IEditorPart openEditor(IEditorInput input, String editorId) throws Exception
  {
    for (var open : editors.entrySet())
    {
      if (open.getKey().getEditorInput().equals(input))
      {
        // Bringing an already open editor forward fires only partActivated here, whereas Eclipse
        // also fires partBroughtToTop and partDeactivated for the part that was active before.
        editors.values().forEach(area -> area.setVisible(area == open.getValue()));
        shell.layout(true, true);
        activate(open.getKey());
        return open.getKey();
      }
    }
    // The editor id is taken as a fully qualified class name and built with its no-argument
    // constructor, whereas Eclipse looks the id up in its editor registry.
    var editor = (IEditorPart) Class.forName(editorId).getDeclaredConstructor().newInstance();
    editor.init(site(editor, editorId), input);
    var area = new Composite(shell, SWT.NONE);
    area.setLayout(new FillLayout());
    editors.values().forEach(other -> other.setVisible(false));
    editor.createPartControl(area);
    editors.put(editor, area);
    shell.layout(true, true);
    Designer.show("editor on " + input.getName());
    fire(listener -> listener.partOpened(editor));
    activate(editor);
    return editor;
  }

  public void activate(IWorkbenchPart part)
  {
    fire(listener -> listener.partActivated(part));
  }

  /**
   * The save flag passed to the page's closeEditor is ignored and nothing is saved, and no other
   * editor is shown or activated afterwards, unlike Eclipse, which can save a dirty editor and
   * activates another one.
   */
  private boolean closeEditor(IEditorPart editor)
  {
    var area = editors.remove(editor);
    if (area == null)
    {
      return false;
    }
    fire(listener -> listener.partClosed(editor));
    editor.dispose();
    area.dispose();
    return true;
  }

  private void fire(Consumer<IPartListener> event)
  {
    listeners.forEach(event);
  }

  private IEditorSite site(IEditorPart editor, String editorId)
  {
    ISelectionProvider[] selectionProvider = new ISelectionProvider[1];
    return proxy(IEditorSite.class, (self, method, args) -> switch (method.getName())
    {
      case "getShell" -> shell;
      case "getPage" -> page;
      case "getWorkbenchWindow" -> window;
      case "getPart" -> editor;
      case "getId" -> editorId;
      case "getSelectionProvider" -> selectionProvider[0];
      case "setSelectionProvider" -> selectionProvider[0] = (ISelectionProvider) args[0];
      default -> object(self, method.getName(), args, "editor site");
    });
  }

  private static Object object(Object self, String name, Object[] args, String what)
  {
    return switch (name)
    {
      case "equals" -> self == args[0];
      case "hashCode" -> System.identityHashCode(self);
      case "toString" -> what;
      default -> throw new UnsupportedOperationException(name + " is not supported by the " + what + " stand-in");
    };
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, InvocationHandler handler)
  {
    return (T) Proxy.newProxyInstance(Workbench.class.getClassLoader(), new Class<?>[] {type}, handler);
  }
}

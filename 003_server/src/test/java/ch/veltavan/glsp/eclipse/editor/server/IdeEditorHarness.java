package ch.veltavan.glsp.eclipse.editor.server;

import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditor;
import ch.veltavan.stubs.ide.Designer;
import ch.veltavan.stubs.ide.Workbench;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The IDE as a test sees it: one IDE server per test run on a copy of the sample workspace, and a
 * window on the display whose workbench opens process editors; the test acts as an editor's page
 * under its client id. Waiting runs the display's events, so the editor's UI work goes on.
 */
class IdeEditorHarness implements AutoCloseable
{
  /**
   * Static, so every harness and IdeServerJobsTest share one workspace and one server for the
   * whole run.
   */
  static Path workspace;
  static IvyGlspServerManager manager;
  final Display display = Display.getDefault();
  final Shell shell = new Shell(display);
  final Workbench workbench = new Workbench(shell);
  /** Titles of the dialogs {@link #answer} answered, in order. */
  final List<String> answered = new CopyOnWriteArrayList<>();
  private final List<IdeClient> pages = new CopyOnWriteArrayList<>();

  /** An open editor and the page that shows it. */
  record Editor(IvyGlspDiagramEditor part, IdeClient page, JsonObject model)
  {
  }

  IdeEditorHarness() throws Exception
  {
    start();
    shell.setSize(1000, 700);
    shell.open();
  }

  /** Copies the sample workspace, makes it the workspace and starts the IDE server, once. */
  static synchronized IvyGlspServerManager start() throws Exception
  {
    // Only the first caller copies and starts; later callers get the same manager.
    if (manager == null)
    {
      workspace = Files.createTempDirectory("ide-workspace");
      // Relative to the working directory, taken to be the server module's folder.
      var sample = Path.of("../example/workspace");
      try (var files = Files.walk(sample))
      {
        // Files.walk lists a folder before its entries, so each target folder exists before its
        // files are copied.
        for (var file : files.toList())
        {
          var target = workspace.resolve(sample.relativize(file).toString());
          if (Files.isDirectory(file))
          {
            Files.createDirectories(target);
          }
          else
          {
            Files.copy(file, target);
          }
        }
      }
      // Tests write to the copy, which leaves the sample unchanged for the next run.
      System.setProperty("ivy.workspace", workspace.toString());
      System.setProperty("ivy.security.devMode", "true");
      manager = new IvyGlspServerManager();
      manager.start();
    }
    return manager;
  }

  static Path process(String name)
  {
    return workspace.resolve("demo/processes/" + name + ".p.json");
  }

  static IFile file(String name)
  {
    return WorkspaceFolder.file(process(name));
  }

  /** Opens the editor on the process, then its page connects under the editor's client id and shows the model. */
  Editor open(String name) throws Exception
  {
    var part = (IvyGlspDiagramEditor) workbench.openEditor(new FileEditorInput(file(name)), IvyGlspDiagramEditor.class.getName());
    var page = new IdeClient(manager.getLocalPort(), part.getEditorId());
    // The editor's UI work runs on this thread, so the page's waits must run the display's events
    // rather than park.
    page.waiting = this::dispatch;
    pages.add(page);
    var model = page.open(process(name).toString());
    // The page getting setModel is not enough; this waits until the editor's diagram has its model
    // too.
    runUntil(() -> part.getDiagram().onceModelInitialized().isDone(), "model of " + name + " initialized");
    return new Editor(part, page, model);
  }

  /** Waits for the designer to show this, after what it had shown before. */
  void shown(int after, String what)
  {
    // Skips the first after entries, so only something shown after them counts.
    runUntil(() -> Designer.shown().stream().skip(after).anyMatch(shown -> shown.contains(what)), "designer shows " + what);
  }

  /** Runs the display's events until the condition holds; fails after 15 seconds. */
  void runUntil(BooleanSupplier condition, String what)
  {
    // A condition that already holds returns without dispatching anything; the deadline is checked
    // only while it is false.
    for (long end = System.currentTimeMillis() + 15_000; !condition.getAsBoolean(); dispatch())
    {
      if (System.currentTimeMillis() > end)
      {
        throw new AssertionError("timed out waiting for: " + what);
      }
    }
  }

  void dispatch()
  {
    if (!display.readAndDispatch())
    {
      // The timer wakes sleep within 20 ms, so conditions that change without a display event,
      // such as a websocket message, are seen.
      display.timerExec(20, () -> { });
      display.sleep();
    }
  }

  /** The next dialog that shows a button with this text gets that button pressed. */
  void answer(String buttonText)
  {
    // Tries every 20 ms, 750 times, so for about 15 seconds. The timer also runs inside a modal
    // dialog's own event loop, so it can press the button while the caller is still blocked in
    // that dialog.
    display.timerExec(20, new Runnable()
    {
      int tries = 750;

      @Override
      public void run()
      {
        for (var dialog : display.getShells())
        {
          // The harness's own window is skipped, so only a dialog's button is pressed.
          var button = dialog == shell ? null : button(dialog, buttonText);
          if (button != null)
          {
            answered.add(dialog.getText());
            button.notifyListeners(SWT.Selection, new Event());
            return;
          }
        }
        if (--tries > 0)
        {
          display.timerExec(20, this);
        }
      }
    });
  }

  private static Button button(Composite parent, String text)
  {
    for (var child : parent.getChildren())
    {
      if (child instanceof Button button && text.equals(button.getText()))
      {
        return button;
      }
      var inner = child instanceof Composite composite ? button(composite, text) : null;
      if (inner != null)
      {
        return inner;
      }
    }
    return null;
  }

  /** Closes the pages and the window with its editors; the server stays for the other tests. */
  @Override
  public void close()
  {
    pages.forEach(IdeClient::close);
    // Closed with false, so they are not saved.
    workbench.editors().forEach(editor -> workbench.getPage().closeEditor(editor, false));
    shell.dispose();
    // Runs the events the closing left pending before the next test starts.
    while (display.readAndDispatch())
    {
    }
  }
}

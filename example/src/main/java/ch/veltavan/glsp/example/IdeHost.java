package ch.veltavan.glsp.example;

import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditor;
import ch.veltavan.glsp.eclipse.editor.server.IvyGlspServerManager;
import ch.veltavan.stubs.ide.Workbench;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Does the IDE's part: starts the IDE server as the IDE integration starts it (port from
 * {@code -Dglsp.ide.port}) and, given a process file, opens the process editor on it in a window.
 *
 * Usage: IdeHost [process file]; then IDE commands on standard input: {@code activate} (the editor is
 * activated), {@code select <pid>}, {@code marker <pid>} (goes to a new marker there), {@code delete}
 * (deletes the file through the workspace), {@code outline} (shows the editor's outline page).
 */
public final class IdeHost
{
  public static void main(String[] args) throws Exception
  {
    var manager = new IvyGlspServerManager();
    manager.start();
    int port = manager.getLocalPort();
    System.out.println("IDE server: ws://localhost:" + port + "/" + manager.getGlspId() + ", page http://localhost:" + port + "/");
    // With no file, the main thread joins itself and never goes on; only the server runs.
    if (args.length == 0)
    {
      Thread.currentThread().join();
    }
    // Created on the main thread, which makes it the UI thread; all widget calls below must run
    // there.
    var display = new Display();
    var shell = new Shell(display);
    shell.setText("Process editor");
    shell.setSize(1000, 700);
    var file = WorkspaceFolder.file(Path.of(args[0]).toAbsolutePath().normalize());
    var workbench = new Workbench(shell);
    var editor = (IvyGlspDiagramEditor) workbench.openEditor(new FileEditorInput(file), IvyGlspDiagramEditor.class.getName());
    editor.getSite().getSelectionProvider()
            .addSelectionChangedListener(event -> System.out.println("Editor selection: " + event.getSelection()));
    shell.open();
    // Lines are read on a background thread, and each is handed to the UI thread; failures are
    // caught there and printed.
    var commands = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> display.asyncExec(() ->
    {
      var words = line.trim().split("\\s+");
      try
      {
        switch (words[0])
        {
          case "activate" -> workbench.activate(editor);
          case "select" -> editor.selectElement(words[1]);
          case "marker" ->
          {
            var marker = file.createMarker("ch.veltavan.ivy.process.processmarker");
            marker.setAttribute(IMarker.LOCATION, words[1]);
            editor.gotoMarker(marker);
          }
          case "delete" -> file.delete(true, null);
          case "outline" -> outline(editor, display);
          default -> throw new IllegalArgumentException("unknown command");
        }
        // Posted again, so it runs after the work the command queued on the display, such as
        // closing the editor after delete.
        display.asyncExec(() -> System.out.println("done: " + line + "; open editors: " + workbench.editors().size()));
      }
      catch (Exception ex)
      {
        System.out.println("failed: " + line + ": " + ex);
      }
    })));
    commands.setDaemon(true);
    commands.start();
    System.out.println("Editor for client id " + editor.getEditorId() + " shows " + editor.getDiagram().getBrowserUrl());
    while (!shell.isDisposed())
    {
      if (!display.readAndDispatch())
      {
        display.sleep();
      }
    }
    // Reached only once the window is closed.
    manager.stop();
  }

  /**
   * Does the Outline view's part: shows the editor's outline page in a window, prints its rows and,
   * whenever a selection reaches it from the diagram or from a click, its selected row.
   */
  private static void outline(IvyGlspDiagramEditor editor, Display display)
  {
    var page = editor.getAdapter(IContentOutlinePage.class);
    var window = new Shell(display);
    window.setText("Outline");
    window.setLayout(new FillLayout());
    page.createControl(window);
    var tree = (Tree) page.getControl();
    // One element, so the listener can keep the last printed row. Both the page and the editor
    // report a selection, so one change can arrive twice; it is printed once.
    var shown = new String[1];
    ISelectionChangedListener printSelected = event ->
    {
      var row = Arrays.stream(tree.getSelection()).map(TreeItem::getText).toList().toString();
      if (!row.equals(shown[0]))
      {
        shown[0] = row;
        System.out.println("Outline row: " + row);
      }
    };
    page.addSelectionChangedListener(printSelected);
    // The editor outlives this window, so this listener is removed when the window is disposed.
    editor.getSite().getSelectionProvider().addSelectionChangedListener(printSelected);
    window.addDisposeListener(event ->
    {
      editor.getSite().getSelectionProvider().removeSelectionChangedListener(printSelected);
      page.dispose();
    });
    window.setSize(300, 500);
    window.open();
    printRows(tree.getItems(), "");
  }

  private static void printRows(TreeItem[] items, String indent)
  {
    for (var item : items)
    {
      System.out.println("Outline: " + indent + item.getText().replace("\n", " "));
      // Children of collapsed rows are not printed.
      printRows(item.getExpanded() ? item.getItems() : new TreeItem[0], indent + "  ");
    }
  }
}

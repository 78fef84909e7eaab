package ch.veltavan.glsp.example;

import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditor;
import ch.veltavan.glsp.eclipse.editor.server.IvyGlspServerManager;
import ch.veltavan.stubs.ide.Workbench;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Does the IDE's part: starts the IDE server as the IDE integration starts it (port from
 * {@code -Dglsp.ide.port}) and, given a process file, opens the process editor on it in a window.
 *
 * Usage: IdeHost [process file]; then IDE commands on standard input: {@code activate} (the editor is
 * activated), {@code select <pid>}, {@code marker <pid>} (goes to a new marker there), {@code delete}
 * (deletes the file through the workspace).
 */
public final class IdeHost
{
  public static void main(String[] args) throws Exception
  {
    var manager = new IvyGlspServerManager();
    manager.start();
    int port = manager.getLocalPort();
    System.out.println("IDE server: ws://localhost:" + port + "/" + manager.getGlspId() + ", page http://localhost:" + port + "/");
    if (args.length == 0)
    {
      Thread.currentThread().join();
    }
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
          default -> throw new IllegalArgumentException("unknown command");
        }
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
    manager.stop();
  }
}

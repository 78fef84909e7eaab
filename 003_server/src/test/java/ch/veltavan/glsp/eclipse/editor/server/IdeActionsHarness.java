package ch.veltavan.glsp.eclipse.editor.server;

import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditor;
import ch.veltavan.stubs.ide.Designer;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.part.FileEditorInput;

/** The editor harness with pages that also take the IDE's client actions, and a wait for what the designer shows. */
class IdeActionsHarness extends IdeEditorHarness
{
  private final List<IdeClient> pages = new CopyOnWriteArrayList<>();

  IdeActionsHarness() throws Exception
  {
  }

  /** Opens the editor on a process ("demo/processes/Main") and its page. */
  Editor page(String process) throws Exception
  {
    var file = WorkspaceFolder.file(workspace.resolve(process + ".p.json"));
    var part = (IvyGlspDiagramEditor) workbench.openEditor(new FileEditorInput(file), IvyGlspDiagramEditor.class.getName());
    var page = new IdeClient(manager.getLocalPort(), part.getEditorId(), "open", "showBreakpoints", "setExecutedElements",
            "triggerNodeCreation", "animate", "stopped");
    page.waiting = this::dispatch;
    pages.add(page);
    var model = page.open(file.getLocation().toOSString());
    runUntil(() -> part.getDiagram().onceModelInitialized().isDone(), "model of " + process);
    return new Editor(part, page, model);
  }

  /** Waits for the designer to show this, after what it had shown before. */
  String shown(int after, String what)
  {
    runUntil(() -> Designer.shown().stream().skip(after).anyMatch(shown -> shown.contains(what)), "designer shows " + what);
    return Designer.shown().stream().skip(after).filter(shown -> shown.contains(what)).findFirst().get();
  }

  @Override
  public void close()
  {
    pages.forEach(IdeClient::close);
    super.close();
  }
}

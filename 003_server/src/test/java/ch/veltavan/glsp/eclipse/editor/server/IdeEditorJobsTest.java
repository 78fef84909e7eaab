package ch.veltavan.glsp.eclipse.editor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ivy.process.model.BaseElement;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 19 and 21: the process editor in a window, its page acted by the test under the editor's client id. */
class IdeEditorJobsTest
{
  IdeEditorHarness ide;

  @AfterEach
  void close()
  {
    if (ide != null)
    {
      ide.close();
    }
  }

  @Test
  void selectionOnThePageBecomesTheEditorsSelection() throws Exception
  {
    ide = new IdeEditorHarness();
    var editor = ide.open("Main");
    assertTrue(editor.part().getDiagram().getBrowserUrl().contains("client=" + editor.part().getEditorId()), editor.part().getDiagram().getBrowserUrl());
    editor.page().action("{\"kind\":\"elementSelected\",\"selectedElementsIDs\":[\"18F0A3C2B1D4E5F6-f1\"],\"deselectedElementsIDs\":[]}");
    ide.runUntil(() -> editor.part().currentSelection() != null, "editor selection");
    var selection = (IStructuredSelection) editor.part().getSite().getSelectionProvider().getSelection();
    assertEquals("18F0A3C2B1D4E5F6-f1", ((BaseElement) selection.getFirstElement()).getPid().getRawPid());
  }
}

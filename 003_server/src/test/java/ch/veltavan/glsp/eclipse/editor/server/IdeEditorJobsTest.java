/*
 * Drives process editors through IdeEditorHarness while acting as their pages with IdeClient. It
 * checks that a page selection reaches the editor, that editor navigation reaches the page, that
 * outside file changes reload or prompt, and that a deleted file closes its editor. The server and
 * workspace copy are shared, so later tests see the files changed here.
 */
package ch.veltavan.glsp.eclipse.editor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ivy.process.model.BaseElement;

import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The process editor in a window, its page acted by the test under the editor's client id. */
class IdeEditorJobsTest
{
  /**
   * Stays null when a test fails before creating the harness; close then skips it.
   */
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
    // The editor takes the page's selection while display events run, so the test dispatches them
    // until a selection appears.
    ide.runUntil(() -> editor.part().currentSelection() != null, "editor selection");
    var selection = (IStructuredSelection) editor.part().getSite().getSelectionProvider().getSelection();
    assertEquals("18F0A3C2B1D4E5F6-f1", ((BaseElement) selection.getFirstElement()).getPid().getRawPid());
  }

  /** Rewrites the file on disk as another tool would, with a later modification time. */
  static void changeOnDisk(String process, String from, String to, int seconds) throws Exception
  {
    var path = IdeEditorHarness.process(process);
    var time = Files.getLastModifiedTime(path).toMillis();
    // The time is read before the write and set later by the given seconds, so calls with 1, 2 and
    // 3 give t+1 s, t+3 s and t+6 s from the first time t, however fast the writes follow.
    Files.writeString(path, Files.readString(path).replace(from, to));
    Files.setLastModifiedTime(path, FileTime.fromMillis(time + seconds * 1000L));
  }

  @Test
  void editorSelectsGoesToMarkersReloadsAnOutsideChangeAndClosesOnDelete() throws Exception
  {
    ide = new IdeEditorHarness();
    var editor = ide.open("Main");
    var marker = IdeEditorHarness.file("Main").createMarker("ch.veltavan.ivy.process.processmarker");
    marker.setAttribute(IMarker.LOCATION, "18F0A3C2B1D4E5F6-S10-f0");
    // Both ways of navigating must send the page the same three actions: deselect all, jump into
    // the containing element, select the element; each pass consumes its own three messages.
    for (Runnable go : List.<Runnable>of(() -> editor.part().selectElement("18F0A3C2B1D4E5F6-S10-f0"), () -> editor.part().gotoMarker(marker)))
    {
      go.run();
      assertFalse(editor.page().awaitAction("allSelected").getAsJsonObject("action").get("select").getAsBoolean());
      assertEquals("18F0A3C2B1D4E5F6-S10", editor.page().awaitAction("jumpInto").getAsJsonObject("action").get("elementId").getAsString());
      assertEquals("[\"18F0A3C2B1D4E5F6-S10-f0\"]",
              editor.page().awaitAction("elementSelected").getAsJsonObject("action").get("selectedElementsIDs").toString());
    }

    var sub = ide.open("Sub");
    var part = sub.part();
    // The editor is not dirty, so activating it reloads without asking, as the single dialog title
    // checked below shows.
    changeOnDisk("Sub", "\"end\"", "\"ended\"", 1);
    ide.workbench.activate(part);
    assertTrue(sub.page().awaitAction("updateModel").toString().contains("ended"));
    sub.page().action("{\"kind\":\"applyLabelEdit\",\"labelId\":\"label-18F0A3C2B1D4E5F7-f1\",\"text\":\"typed\"}");
    ide.runUntil(part::isDirty, "dirty editor");
    // Consumes the update from the label edit, so the await after the reload gets the reload's
    // update.
    sub.page().awaitAction("updateModel");
    changeOnDisk("Sub", "\"ended\"", "\"outside\"", 2);
    // Armed before activate, so the dialog that activate raises is answered before the next
    // assertion.
    ide.answer("Cancel");
    ide.workbench.activate(part);
    assertEquals(List.of("Resource has been changed"), ide.answered);
    ide.answer("Reload");
    ide.workbench.activate(part);
    // The Reload answer stays armed, retrying up to 750 times every 20 ms, and presses Reload on
    // the dialog that the newer change below raises.
    assertEquals(1, ide.answered.size(), "the declined change is not asked about again");
    changeOnDisk("Sub", "\"outside\"", "\"again\"", 3);
    ide.workbench.activate(part);
    assertEquals(2, ide.answered.size());
    var reloaded = sub.page().awaitAction("updateModel").toString();
    assertTrue(reloaded.contains("again") && !reloaded.contains("typed"), reloaded);

    // The editor is opened on a copy and the copy is deleted, so Sub stays on disk.
    Files.copy(IdeEditorHarness.process("Sub"), IdeEditorHarness.process("Gone"));
    var gone = ide.open("Gone").part();
    IdeEditorHarness.file("Gone").delete(true, null);
    ide.runUntil(() -> !ide.workbench.editors().contains(gone), "editor closed");
  }
}

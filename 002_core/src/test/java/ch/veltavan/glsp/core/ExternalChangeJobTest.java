/*
 * Tests that the diagram follows a change made outside it. A second edit model of the same process
 * file renames @f6 and saves, and the open diagram then gets an updateModel with the new label and
 * can undo.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcessManager;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import org.junit.jupiter.api.Test;

/** Another editor of the process changes and saves it; the diagram gets the change. */
class ExternalChangeJobTest extends EditorJobTest
{
  @Test
  void changeOutsideTheEditorReachesTheDiagram() throws Exception
  {
    // The other editor is registered on the file; decreaseEditors releases it again after the
    // save.
    var other = IProcessManager.instance().getEditDataModelFor(WorkspaceFolder.file(file()));
    other.getResourceDataModel().getModel().search().pid(PID.of(q("@f6"))).findOneDeep().setName("closed");
    other.save();
    other.decreaseEditors();
    // No action is sent here; the update is pushed by the server after the other save.
    var root = server.awaitAction("updateModel").getAsJsonObject("newRoot");
    assertHas(find(root, "label-@f6"), "'text':'closed'");
    assertHas(root.get("args"), "'canUndo':true");
  }
}

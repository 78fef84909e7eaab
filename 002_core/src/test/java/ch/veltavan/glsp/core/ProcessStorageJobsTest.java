/*
 * Tests opening, saving, undo and redo of processes, with a fresh editor-module server harness for
 * each test that is closed afterwards. Tests send raw JSON actions and wait for replies such as
 * updateModel, setDirtyState or message. child looks an element up by id in a children array and
 * fails the test when it is absent, and labelText uses it to read the label of Main's script f1.
 * editLabel only sends the edit, so callers must await the resulting reply themselves.
 */
package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Open, save, undo and redo a process through the editor module.
 */
class ProcessStorageJobsTest
{
  /**
   * Id of the Main process. Model element ids append '-f1' and so on, and label ids add a 'label-'
   * prefix.
   */
  private static final String GUID = "18F0A3C2B1D4E5F6";
  private GlspServerHarness server;

  @BeforeEach
  void start() throws Exception
  {
    server = new GlspServerHarness(new IvyGlspProcessEditorModule());
  }

  @AfterEach
  void stop()
  {
    server.close();
  }

  private String mainUri()
  {
    return server.workspace.resolve("demo/processes/Main.p.json").toString();
  }

  @Test
  void openBySourceUri() throws Exception
  {
    var root = server.open(",\"sourceUri\":\"" + mainUri() + "\"").getAsJsonObject("newRoot");
    assertEquals(GUID, root.get("id").getAsString());
    // Lane L20 and script f1 are both direct children of the root, not nested.
    var lane = child(root.getAsJsonArray("children"), GUID + "-L20");
    assertEquals("lanes:lane", lane.get("type").getAsString());
    var script = child(root.getAsJsonArray("children"), GUID + "-f1");
    assertEquals("activity:script", script.get("type").getAsString());
    assertEquals("Prepare data", child(script.getAsJsonArray("children"), "label-" + GUID + "-f1")
            .get("text").getAsString());
    assertEquals("checked", child(root.getAsJsonArray("children"), GUID + "-f5").getAsJsonObject("args").get("varName").getAsString());
    // The editor module marks the opened model editable; the viewer module is not used here.
    assertEquals("editable", server.opened("setEditMode").get("editMode").getAsString());
  }

  @Test
  void openByPmvAndPid_orCreateMissing_orFailOnUnknownPath() throws Exception
  {
    // Opens by app, pmv and pid instead of a path; the matching root id shows that Main was found.
    var root = server.open(",\"app\":\"designer\",\"pmv\":\"demo$1\",\"pid\":\"" + GUID + "\"")
            .getAsJsonObject("newRoot");
    assertEquals(GUID, root.get("id").getAsString());

    var created = server.workspace.resolve("demo/processes/New.p.json");
    // Opening a path that does not exist creates the file instead of failing.
    server.open(",\"sourceUri\":\"" + created + "\"");
    assertTrue(Files.exists(created));

    // An unknown path yields a message action whose details name that path.
    server.send("{\"kind\":\"requestModel\",\"options\":{\"sourceUri\":\"/nowhere/X.p.json\"}}");
    assertTrue(server.awaitAction("message").get("details").getAsString().contains("/nowhere/X.p.json"));
  }

  @Test
  void saveWritesTheProcessAndCleansTheDirtyState() throws Exception
  {
    server.open(",\"sourceUri\":\"" + mainUri() + "\"");
    editLabel("Prepare all");
    assertTrue(server.awaitAction("setDirtyState").get("isDirty").getAsBoolean());
    server.send("{\"kind\":\"saveModel\"}");
    // Saving sends a second setDirtyState that clears the dirty flag.
    assertFalse(server.awaitAction("setDirtyState").get("isDirty").getAsBoolean());
    assertTrue(Files.readString(server.workspace.resolve("demo/processes/Main.p.json")).contains("\"Prepare all\""));
  }

  @Test
  void handWrittenFileCountsAsUnchangedOnDisk_anEditRightAfterOpeningIsSaved() throws Exception
  {
    var tools = server.workspace.resolve("demo/processes/Tools.p.json");
    server.open(",\"sourceUri\":\"" + tools + "\"");
    // Neither the replies kept from opening nor the dirty-state replies after the save may mention
    // External.
    assertFalse(server.opened.toString().contains("External"), server.opened.toString());
    server.send("{\"kind\":\"changeBounds\",\"isOperation\":true,\"newBounds\":[{\"elementId\":\"18F0A3C2B1D4E5FB-f1\","
            + "\"newPosition\":{\"x\":400,\"y\":200},\"newSize\":{\"width\":112,\"height\":60}}]}");
    server.send("{\"kind\":\"saveModel\"}");
    assertFalse(server.takeAll("setDirtyState").toString().contains("External"));
    // Whitespace is stripped so the check does not depend on the file's formatting. Note that y
    // reads 202, while 200 was sent.
    var saved = Files.readString(tools).replaceAll("\\s", "");
    assertTrue(saved.contains("\"name\":\"Nobean\",\"shape\":{\"x\":400,\"y\":202"), saved);
  }

  @Test
  void undoAndRedoRestoreWholeSnapshots() throws Exception
  {
    server.open(",\"sourceUri\":\"" + mainUri() + "\"");
    editLabel("Prepare all");
    var edited = server.awaitAction("updateModel").getAsJsonObject("newRoot");
    // canUndo and canRedo travel in the args of the root in each updateModel.
    assertEquals(true, edited.getAsJsonObject("args").get("canUndo").getAsBoolean());

    server.send("{\"kind\":\"glspUndo\"}");
    var undone = server.awaitAction("updateModel").getAsJsonObject("newRoot");
    assertEquals("Prepare data", labelText(undone));
    // After undoing the only edit, nothing is left to undo and redo becomes possible.
    assertFalse(undone.getAsJsonObject("args").get("canUndo").getAsBoolean());
    assertTrue(undone.getAsJsonObject("args").get("canRedo").getAsBoolean());

    server.send("{\"kind\":\"glspRedo\"}");
    assertEquals("Prepare all", labelText(server.awaitAction("updateModel").getAsJsonObject("newRoot")));
  }

  private void editLabel(String text)
  {
    server.send("{\"kind\":\"applyLabelEdit\",\"isOperation\":true,\"labelId\":\"label-" + GUID
            + "-f1\",\"text\":\"" + text + "\"}");
  }

  private static String labelText(JsonObject root)
  {
    var script = child(root.getAsJsonArray("children"), GUID + "-f1");
    return child(script.getAsJsonArray("children"), "label-" + GUID + "-f1").get("text").getAsString();
  }

  static JsonObject child(JsonArray children, String id)
  {
    for (var child : children)
    {
      if (child.getAsJsonObject().get("id").getAsString().equals(id))
      {
        return child.getAsJsonObject();
      }
    }
    // Throws AssertionError instead of returning null, so a missing element fails the test and the
    // message shows the whole array.
    throw new AssertionError("no child " + id + " in " + children);
  }
}

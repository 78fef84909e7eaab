/*
 * Exercises navigation, palette and viewer actions against a GLSP server harness. Each test builds
 * the harness with either the process editor module or the viewer module, and it is closed after
 * each test. Helpers send a raw JSON action and wait for the matching reply. target and uri read
 * the navigateToExternalTarget reply, and palette requests context actions for one context id and
 * returns the groups. children, objects and ids flatten those JSON arrays into lists and
 * space-joined ids, so one assertion can check a whole sequence. Opening a process sends its
 * absolute workspace path as sourceUri.
 */
package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.glsp.core.viewer.IvyGlspProcessViewerModule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Navigation from callers, data class and form editor; palettes; the viewer.
 */
class NavigationPaletteViewerJobsTest
{
  /**
   * Id of the Calls process; element ids are built from it as CALLS + "-f1" and so on.
   */
  private static final String CALLS = "18F0A3C2B1D4E5F8";
  /**
   * Assigned by each test itself, because the module differs between the editor tests and the
   * viewer test.
   */
  private GlspServerHarness server;

  @AfterEach
  void stop()
  {
    server.close();
  }

  @Test
  void jumpFromDialogCaller_openDataClassAndFormEditor() throws Exception
  {
    server = new GlspServerHarness(new IvyGlspProcessEditorModule());
    open("demo/processes/Calls.p.json");
    var target = target("{\"kind\":\"jumpInto\",\"elementId\":\"" + CALLS + "-f1\"}");
    assertEquals("/demo/dialogs/Form/FormProcess.p.json", target.get("uri").getAsString());
    var args = target.getAsJsonObject("args");
    // Joins elementIds, processPid, pmv and isIar into one string, so a single assertion checks
    // all four args of the jump into the form's process.
    assertEquals("18F0A3C2B1D4E5F9-f0 18F0A3C2B1D4E5F9 1 false", args.get("elementIds").getAsString() + " "
            + args.get("processPid").getAsString() + " " + args.get("pmv").getAsString() + " "
            + args.get("isIar").getAsString());
    assertEquals(server.workspace.resolve("demo/dialogs/Form/FormProcess.p.json").toString(),
            args.get("absolutePath").getAsString());
    assertEquals("/demo/dataclasses/demo.Data.d.json", uri("{\"kind\":\"openDataClassEditor\"}"));
    assertEquals("/demo/dialogs/Form/Form.xhtml",
            uri("{\"kind\":\"openFormEditor\",\"elementId\":\"" + CALLS + "-f1\"}"));

    // From the form's own process, the data class and form editors resolve without any element id.
    open("demo/dialogs/Form/FormProcess.p.json");
    assertEquals("/demo/dataclasses/demo.FormData.d.json", uri("{\"kind\":\"openDataClassEditor\"}"));
    assertEquals("/demo/dialogs/Form/Form.xhtml", uri("{\"kind\":\"openFormEditor\"}"));
  }

  @Test
  void processCallerTargets_severalSignatures_notSet_unknownPid() throws Exception
  {
    server = new GlspServerHarness(new IvyGlspProcessEditorModule());
    open("demo/processes/Calls.p.json");
    var target = target("{\"kind\":\"jumpInto\",\"elementId\":\"" + CALLS + "-f0\"}");
    assertEquals("/demo/processes/Sub.p.json", target.get("uri").getAsString());
    assertEquals("18F0A3C2B1D4E5F7-f3", target.getAsJsonObject("args").get("elementIds").getAsString());
    // Callers f2 and f3 produce no external target. Instead, each reply selects the caller and
    // then asks to open it, in that order.
    for (var caller : List.of("-f2", "-f3"))
    {
      server.send("{\"kind\":\"jumpInto\",\"elementId\":\"" + CALLS + caller + "\"}");
      assertEquals(CALLS + caller, server.awaitAction("elementSelected").get("selectedElementsIDs").getAsString());
      assertEquals(CALLS + caller, server.awaitAction("open").get("elementId").getAsString());
    }
  }

  @Test
  void paletteGroupsExtensionsTypesColoursAndIcons() throws Exception
  {
    server = new GlspServerHarness(new IvyGlspProcessEditorModule());
    open("demo/processes/Main.p.json");
    var groups = palette("ivy-tool-bar");
    // Order of the top-level tool bar groups; the next check reads only the first group's
    // children.
    assertEquals("start-event-group intermediate-event-group end-event-group gateway-group activity-group "
            + "interface-activity-group bpmn-activity-group swimlane-group annotation-group", ids(groups));
    assertEquals("RequestStart ErrorStartEvent", ids(children(groups)));
    var extensions = palette("ivy-tool-extensions-palette");
    assertEquals("rest-extensions callable-extensions program-extensions", ids(extensions));
    // Reads the label of the first entry in each extension group, in group order.
    assertEquals("petstore Sub Mailer", extensions.stream().map(group -> group.getAsJsonArray("children")
            .get(0).getAsJsonObject().get("label").getAsString()).collect(Collectors.joining(" ")));
    var rest = extensions.get(0).getAsJsonArray("children").get(0).getAsJsonObject();
    assertTrue(rest.get("icon").getAsString().contains("/icons/pet.svg?ln="));
    assertTrue(ids(children(palette("ivy-tool-activity-type-palette"))).startsWith("EmbeddedProcessElement "));
    assertEquals("default Important", ids(children(palette("ivy-tool-color-palette"))));
    assertEquals("res:/webContent/icons/pet.svg", ids(children(palette("ivy-tool-icon-palette"))));
  }

  @Test
  void viewerServesModelTypeHintsContextActionsAndJumpsButNoEdits() throws Exception
  {
    server = new GlspServerHarness(new IvyGlspProcessViewerModule());
    open("demo/processes/Calls.p.json");
    server.send("{\"kind\":\"requestTypeHints\"}");
    assertEquals("node", server.awaitAction("setTypeHints").getAsJsonArray("shapeHints").get(0).getAsJsonObject()
            .get("elementTypeId").getAsString());
    // The viewer answers the tool bar request with an empty action list, so it offers no palette.
    assertEquals(List.of(), palette("ivy-tool-bar"));
    assertEquals("/demo/processes/Sub.p.json", uri("{\"kind\":\"jumpInto\",\"elementId\":\"" + CALLS + "-f0\"}"));
    open("demo/processes/Main.p.json");
    server.send("{\"kind\":\"jumpInto\",\"elementId\":\"18F0A3C2B1D4E5F6-S10\"}");
    assertEquals("18F0A3C2B1D4E5F6-S10", server.awaitAction("updateModel").getAsJsonObject("newRoot").get("id")
            .getAsString());
    // An edit is no action the viewer knows: the server drops the connection.
    server.send("{\"kind\":\"applyLabelEdit\",\"isOperation\":true,\"labelId\":\"label-18F0A3C2B1D4E5F6-S10-f3\","
            + "\"text\":\"Changed\"}");
    // Gives the server time to drop the connection before the next send is tried.
    Thread.sleep(1000);
    assertThrows(CompletionException.class, () -> server.send("{\"kind\":\"requestTypeHints\"}"));
  }

  private void open(String path) throws InterruptedException
  {
    // Passes the absolute workspace path as sourceUri.
    server.open(",\"sourceUri\":\"" + server.workspace.resolve(path) + "\"");
  }

  private JsonObject target(String actionJson) throws InterruptedException
  {
    server.send(actionJson);
    return server.awaitAction("navigateToExternalTarget").getAsJsonObject("target");
  }

  private String uri(String actionJson) throws InterruptedException
  {
    return target(actionJson).get("uri").getAsString();
  }

  private List<JsonObject> palette(String contextId) throws InterruptedException
  {
    server.send("{\"kind\":\"requestContextActions\",\"contextId\":\"" + contextId
            + "\",\"editorContext\":{\"selectedElementIds\":[],\"args\":{}}}");
    // Waits for the setContextActions reply and returns its actions as objects.
    return objects(server.awaitAction("setContextActions").getAsJsonArray("actions"));
  }

  private static List<JsonObject> children(List<JsonObject> groups)
  {
    // Returns only the first group's children; an empty group list throws
    // IndexOutOfBoundsException.
    return objects(groups.get(0).getAsJsonArray("children"));
  }

  private static List<JsonObject> objects(Iterable<JsonElement> array)
  {
    // getAsJsonObject throws IllegalStateException for any element that is not a JSON object.
    return StreamSupport.stream(array.spliterator(), false).map(e -> e.getAsJsonObject()).toList();
  }

  private static String ids(List<JsonObject> items)
  {
    // Fails with a NullPointerException if an item has no id field.
    return items.stream().map(item -> item.get("id").getAsString()).collect(Collectors.joining(" "));
  }
}

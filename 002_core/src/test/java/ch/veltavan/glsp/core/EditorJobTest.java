package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Opens the process Main in the editor module; sends operations, finds elements in the model that
 * comes back and reads the process file after saving.
 */
abstract class EditorJobTest
{
  GlspServerHarness server;

  @BeforeEach
  void open() throws Exception
  {
    server = new GlspServerHarness(new IvyGlspProcessEditorModule());
    // The options text is appended to requestModel's options, hence its leading comma.
    server.open(",\"sourceUri\":\"" + file() + "\"");
  }

  @AfterEach
  void stop()
  {
    server.close();
  }

  Path file()
  {
    return server.workspace.resolve("demo/processes/Main.p.json");
  }

  /** Sends an operation (its kind and its other fields, see q) and returns the model root sent back. */
  JsonObject apply(String kind, String fields) throws InterruptedException
  {
    server.send("{\"kind\":\"" + kind + "\",\"isOperation\":true," + q(fields) + "}");
    // Waits for the model update that this operation causes.
    return server.awaitAction("updateModel").getAsJsonObject("newRoot");
  }

  /** Saves and returns the process file read back. */
  JsonObject save() throws Exception
  {
    server.send("{\"kind\":\"saveModel\"}");
    // Edits also send setDirtyState; only the one with reason save shows that the file is written.
    while (!server.awaitAction("setDirtyState").toString().contains("\"reason\":\"save\""))
    {
    }
    return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
  }

  /** The element of this id in the model (at any depth), or null. */
  static JsonObject find(JsonObject element, String id)
  {
    // The id passes through q, so '@f1' matches the full PID-prefixed id.
    if (q(id).equals(element.get("id").getAsString()))
    {
      return element;
    }
    // An element without children is a leaf.
    for (var child : element.has("children") ? element.getAsJsonArray("children") : new JsonArray())
    {
      var found = find(child.getAsJsonObject(), id);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  /** Asserts that the JSON text holds the part (see q). */
  static void assertHas(Object json, String part)
  {
    assertTrue(json.toString().contains(q(part)), part + " not in " + json);
  }

  /** The JSON with " for ' and the process's PID prefix for @. */
  static String q(String json)
  {
    // E.g. q("{'id':'@f1'}") gives {"id":"18F0A3C2B1D4E5F6-f1"}; a literal ' or @ cannot be
    // written through it.
    return json.replace('\'', '"').replace("@", "18F0A3C2B1D4E5F6-");
  }

  static String xy(JsonObject element)
  {
    var position = element.getAsJsonObject("position");
    return position.get("x").getAsInt() + "," + position.get("y").getAsInt();
  }
}

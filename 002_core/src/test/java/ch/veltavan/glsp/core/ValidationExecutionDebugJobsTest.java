/*
 * Runs processes of the demo project on the embedded engine and checks what the editor-module
 * server sends to the opened diagram. This covers markers, executed-element counts and failures,
 * animations, jump-intos, breakpoints and stop positions. start switches the engine mode to
 * embedded-in-designer before building the server. stop halts the project's engine, closes the
 * server and resets the mode, in that order. Helpers resolve a process file by name, parse it with
 * JsonProc and start it at a given element through the engine manager, and they turn replies into
 * id-keyed maps or a list of failed ids.
 */
package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ivy.bpm.engine.restricted.IBpmEngineManager;
import ch.veltavan.ivy.bpm.engine.restricted.RequestThread;
import ch.veltavan.ivy.process.io.JsonProc;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.server.restricted.EngineMode;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IMarker;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Validation markers, execution animation and debug stops, in designer mode.
 */
class ValidationExecutionDebugJobsTest
{
  private static final String MAIN = "18F0A3C2B1D4E5F6";
  private static final String SUB = "18F0A3C2B1D4E5F7";
  /**
   * Upper bound for each wait on a request thread to end or suspend.
   */
  private static final Duration WAIT = Duration.ofSeconds(5);
  private GlspServerHarness server;

  @BeforeEach
  void start() throws Exception
  {
    EngineMode.setEmbeddedInDesigner(true);
    server = new GlspServerHarness(new IvyGlspProcessEditorModule());
  }

  @AfterEach
  void stop()
  {
    // Halts any request of the demo project that is still running or suspended, before the server
    // closes.
    IBpmEngineManager.instance().stop(project());
    server.close();
    EngineMode.setEmbeddedInDesigner(null);
  }

  @Test
  void validationMarkersFromValidatorAndWorkspace() throws Exception
  {
    // the inner end of the embedded subprocess S10 loses its incoming connector
    Path main = path("Main");
    // Rewrites the connector's source and target in the file text. The replace matches only this
    // exact spacing and line break, and it leaves the file unchanged if that text is absent.
    Files.writeString(main, Files.readString(main).replace("\"source\": \"f3\",\n          \"target\": \"f1\"",
            "\"source\": \"f0\",\n          \"target\": \"f3\""));
    open("Main");
    // Opening sends an empty marker list; the errors come on the explicit request that follows.
    assertEquals(0, server.opened("setMarkers").getAsJsonArray("markers").size());
    server.send("{\"kind\":\"requestMarkers\",\"elementsIDs\":[\"" + MAIN + "\"]}");
    // The error on the inner end also shows on its enclosing subprocess S10.
    assertEquals(Map.of(MAIN + "-S10-f1", "error", MAIN + "-S10", "error"), markers(server.awaitAction("setMarkers")));

    IMarker marker = WorkspaceFolder.file(main).createMarker("ch.veltavan.ivy.process.validationproblemmarker");
    marker.setAttributes(new String[] {IMarker.MESSAGE, IMarker.LOCATION, IMarker.SEVERITY},
            new Object[] {"Check the script", MAIN + "-S10-f3", IMarker.SEVERITY_WARNING});
    // Adding the workspace marker leads to two setMarkers replies; the second carries the warning,
    // again raised to S10.
    var sent = server.takeAll("setMarkers");
    assertEquals(2, sent.size());
    assertEquals(Map.of(MAIN + "-S10-f3", "warning", MAIN + "-S10", "warning"), markers(sent.get(1)));
  }

  @Test
  void executionIsAnimatedAndClearedByAModelStop() throws Exception
  {
    open("Main");
    assertTrue(run("Main", process("Main"), "f0").awaitEnd(WAIT));
    var executed = server.takeAll("setExecutedElements");
    var last = executed.get(executed.size() - 1);
    assertEquals(MAIN + "-f6", last.get("lastExecutedElementId").getAsString());
    var counts = counts(last);
    // One count per executed element; the inner script S10-f3 ran once.
    assertEquals(12, counts.size());
    assertEquals(1, counts.get(MAIN + "-S10-f3"));
    assertTrue(server.takeAll("animate").stream().anyMatch(a -> a.toString().contains(MAIN + "-S10-f3")));
    assertTrue(server.takeAll("jumpInto").stream().anyMatch(a -> a.get("elementId").getAsString().equals(MAIN + "-S10")));

    IBpmEngineManager.instance().stop(project());
    // Stopping the engine sends an empty execution list, which clears the animation.
    assertEquals(0, server.awaitAction("setExecutedElements").getAsJsonArray("elementExecutions").size());
  }

  @Test
  void countingRules() throws Exception
  {
    open("Main");
    // The process is parsed from the altered text without writing the file, and the following
    // check shows f1 failing in that run.
    var failing = JsonProc.read("Main", Files.readString(path("Main")).replace("Prepare data", "Prepare data #fail"));
    run("Main", failing, "f0").awaitEnd(WAIT);
    assertTrue(failed(server.takeAll("setExecutedElements")).contains(MAIN + "-f1"));

    // a new start clears the failure; the embedded element's second pre-event has no input and counts not
    run("Main", process("Main"), "f0").awaitEnd(WAIT);
    var executed = server.takeAll("setExecutedElements");
    assertFalse(failed(executed).contains(MAIN + "-f1"));
    // Counts add up over both runs: f1 ran in each, giving 2.
    assertEquals(2, counts(executed.get(executed.size() - 1)).get(MAIN + "-f1"));
    assertEquals(1, counts(executed.get(executed.size() - 1)).get(MAIN + "-S10"));

    // executions and stops of another process do not reach this diagram
    var model = IBpmEngineManager.instance().getModel(project());
    // Breakpoints on f1 of both Sub and Main, so each run suspends at its own f1.
    model.addBreakpoint(PID.of(SUB + "-f1"));
    model.addBreakpoint(PID.of(MAIN + "-f1"));
    var sub = run("Sub", process("Sub"), "f0");
    assertTrue(sub.awaitSuspended(WAIT));
    var main = run("Main", process("Main"), "f0");
    assertTrue(main.awaitSuspended(WAIT));
    sub.resume();
    assertTrue(sub.awaitEnd(WAIT));
    main.resume();
    assertTrue(main.awaitEnd(WAIT));
    // Only Main's stop and its resume, sent as an empty id, reach this diagram; the list holds
    // nothing from Sub.
    assertEquals(List.of(MAIN + "-f1", ""), server.takeAll("stopped").stream().map(a -> a.get("elementId").getAsString()).toList());
  }

  @Test
  void breakpointsAreShownAndStopsSent() throws Exception
  {
    open("Main");
    // Opening sends an empty breakpoint list; creating the marker and setting its location then
    // sends updates, and the last one holds S10-f3.
    assertEquals(0, server.opened("showBreakpoints").getAsJsonArray("elementBreakpoints").size());
    IMarker breakpoint = WorkspaceFolder.file(path("Main")).createMarker("ch.veltavan.ivy.designer.process.ui.processBreakpointMarker");
    breakpoint.setAttribute("location", MAIN + "-S10-f3");
    var shown = server.takeAll("showBreakpoints");
    assertEquals(MAIN + "-S10-f3", shown.get(shown.size() - 1).getAsJsonArray("elementBreakpoints").get(0)
            .getAsJsonObject().get("elementId").getAsString());

    var request = run("Main", process("Main"), "f0");
    assertTrue(request.awaitSuspended(WAIT));
    // A stop inside the subprocess also makes the diagram jump into S10, with noViewportUpdate
    // false.
    assertEquals(MAIN + "-S10-f3", server.awaitAction("stopped").get("elementId").getAsString());
    assertTrue(server.takeAll("jumpInto").stream().anyMatch(a -> a.get("elementId").getAsString().equals(MAIN + "-S10")
            && !a.get("noViewportUpdate").getAsBoolean()));
    request.resume();
    // Resuming sends a stopped action with an empty element id.
    assertEquals("", server.awaitAction("stopped").get("elementId").getAsString());

    assertTrue(run("Main", process("Main"), "f0").awaitSuspended(WAIT));
    server.awaitAction("stopped");
    IBpmEngineManager.instance().stop(project());
    // Stopping the engine while suspended sends a stopped action with no elementId field at all,
    // unlike the empty id sent on resume.
    assertFalse(server.awaitAction("stopped").has("elementId"));
  }

  private Path path(String name)
  {
    return server.workspace.resolve("demo/processes/" + name + ".p.json");
  }

  private void open(String name) throws InterruptedException
  {
    server.open(",\"sourceUri\":\"" + path(name) + "\"");
  }

  private Process process(String name) throws Exception
  {
    return JsonProc.read(name, Files.readString(path(name)));
  }

  private static Project project()
  {
    return Project.of(WorkspaceFolder.project("demo"));
  }

  private RequestThread run(String name, Process process, String start)
  {
    // "Main" maps to MAIN; any other name maps to SUB.
    return IBpmEngineManager.instance().start(project(), process, PID.of((name.equals("Main") ? MAIN : SUB) + "-" + start));
  }

  private static Map<String, String> markers(JsonObject setMarkers)
  {
    return setMarkers.getAsJsonArray("markers").asList().stream().map(m -> m.getAsJsonObject())
            .collect(Collectors.toMap(m -> m.get("elementId").getAsString(), m -> m.get("kind").getAsString()));
  }

  private static Map<String, Integer> counts(JsonObject executed)
  {
    // Maps each element id to its execution count; a duplicate id throws IllegalStateException.
    return executed.getAsJsonArray("elementExecutions").asList().stream().map(e -> e.getAsJsonObject())
            .collect(Collectors.toMap(e -> e.get("elementId").getAsString(), e -> e.get("count").getAsInt()));
  }

  private static List<String> failed(List<JsonObject> executed)
  {
    // Reads only the last reply in the list, so the list must not be empty.
    return executed.get(executed.size() - 1).getAsJsonArray("elementExecutions").asList().stream()
            .map(e -> e.getAsJsonObject()).filter(e -> e.get("failed").getAsBoolean())
            .map(e -> e.get("elementId").getAsString()).toList();
  }
}

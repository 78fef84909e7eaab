package ch.veltavan.glsp.example;

import ch.veltavan.glsp.core.IvyGlspDiagramModule;
import ch.veltavan.glsp.core.IvyGlspProcessEditorModule;
import ch.veltavan.glsp.core.viewer.IvyGlspProcessViewerModule;
import ch.veltavan.ivy.bpm.engine.restricted.BpmEngineModel;
import ch.veltavan.ivy.bpm.engine.restricted.IBpmEngineManager;
import ch.veltavan.ivy.bpm.engine.restricted.RequestThread;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISecurityContextRepository;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import com.google.inject.AbstractModule;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IMarker;

import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.websocket.WebsocketModule;
import org.eclipse.glsp.server.websocket.WebsocketServerLauncher;

/**
 * Does the engine's part for the core diagram modules: hosts the process editor module (or, with
 * --viewer, the read-only viewer module) on GLSP's websocket server on localhost, with the
 * security context the engine binds. Standard input takes engine commands, one a line, an element
 * given by its raw PID: {@code run <start pid>}, {@code breakpoint <pid>}, {@code marker <pid> <message>}
 * (a validation warning), {@code resume} (the suspended requests), {@code stop} (all engine models).
 *
 * Usage: ExampleServer [--port 8081] [--viewer]
 */
public class ExampleServer
{
  public static final String ENDPOINT = "process-editor";

  public static void main(String[] args)
  {
    List<String> options = Arrays.asList(args);
    int portIndex = options.indexOf("--port");
    // --port as the last argument throws IndexOutOfBoundsException.
    int port = portIndex >= 0 ? Integer.parseInt(options.get(portIndex + 1)) : 8081;
    IvyGlspDiagramModule diagramModule = options.contains("--viewer")
            ? new IvyGlspProcessViewerModule()
            : new IvyGlspProcessEditorModule();
    // Daemon, so a thread blocked reading standard input does not keep the JVM alive.
    var commands = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(ExampleServer::command));
    commands.setDaemon(true);
    commands.start();
    var launcher = new WebsocketServerLauncher(serverModule(diagramModule), "/" + ENDPOINT, new WebsocketModule());
    launcher.start("localhost", port);
  }

  /**
   * Never cleared, so resume resumes every request started so far.
   */
  private static final List<RequestThread> REQUESTS = new CopyOnWriteArrayList<>();

  static void command(String line)
  {
    // At most 3 words, so a marker message keeps its spaces: "marker p a b" gives the message "a
    // b".
    String[] words = line.trim().split("\\s+", 3);
    try
    {
      // Every command with a second word takes it as a PID and fails if no project has that
      // process; the first matching project wins. One-word commands get null.
      IProcess process = words.length < 2 ? null : WorkspaceFolder.projects().stream()
              .map(p -> IProjectProcessManager.of(Project.of(p)).findProcess(words[1], false))
              .filter(Objects::nonNull).findFirst().orElseThrow(() -> new IllegalArgumentException("no process"));
      switch (words[0])
      {
        case "run" -> REQUESTS.add(IBpmEngineManager.instance().start(process.project(), process.getModel(), PID.of(words[1])));
        case "breakpoint" -> process.getResource().createMarker(BpmEngineModel.BREAKPOINT_MARKER, Map.of(IMarker.LOCATION, words[1]));
        case "marker" -> process.getResource().createMarker("ch.veltavan.ivy.process.validationproblemmarker",
                Map.of(IMarker.MESSAGE, words[2], IMarker.LOCATION, words[1], IMarker.SEVERITY, IMarker.SEVERITY_WARNING));
        case "resume" -> REQUESTS.forEach(RequestThread::resume);
        case "stop" -> WorkspaceFolder.projects().forEach(p -> IBpmEngineManager.instance().stop(Project.of(p)));
        default -> throw new IllegalArgumentException("unknown command");
      }
      // Each line is answered with done or the exception, so whatever drives standard input can
      // tell when a command has finished.
      System.out.println("done: " + line);
    }
    catch (Exception ex)
    {
      System.out.println(line + ": " + ex);
    }
  }

  /**
   * The server module with the given diagram module and the engine's security-context binding.
   */
  public static ServerModule serverModule(IvyGlspDiagramModule diagramModule)
  {
    return new ServerModule().configureDiagramModule(diagramModule, new AbstractModule()
    {
      @Override
      protected void configure()
      {
        // toInstance: every injection gets this same default context.
        bind(ISecurityContext.class).toInstance(ISecurityContextRepository.instance().getDefault());
      }
    });
  }
}

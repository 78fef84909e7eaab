/*
 * Runs a GLSP websocket server in the test JVM and acts as its web client. The constructor copies
 * the sample workspace to a temporary folder and starts the server on a free localhost port. It
 * then connects, initializes and opens a client session, in that order. A listener thread puts
 * every incoming JSON message into received. The test thread takes messages out of received by
 * kind (awaitAction, takeAll) and sends actions with send. open and takeAll first wait until no
 * new message has come for 300 ms.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISecurityContextRepository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.AbstractModule;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.websocket.WebsocketModule;
import org.eclipse.glsp.server.websocket.WebsocketServerLauncher;

/**
 * Starts a GLSP websocket server on localhost with a diagram module, on a copy of the sample
 * workspace, and talks to it as the web client does: JSON-RPC messages in, action messages out.
 */
public class GlspServerHarness implements AutoCloseable
{
  /**
   * Sent both when the session is opened and in requestModel, so it must be the type the diagram
   * module serves.
   */
  public static final String DIAGRAM_TYPE = "ivy-glsp-process";
  /**
   * A relative path, so it is resolved against the working directory of the test run.
   */
  private static final Path SAMPLE_WORKSPACE = Path.of("../example/workspace");

  public final Path workspace;
  private final WebsocketServerLauncher launcher;
  private final WebSocket socket;
  /**
   * The listener thread adds while the test thread iterates and removes; a copy-on-write list lets
   * both happen without locking.
   */
  private final List<JsonObject> received = new CopyOnWriteArrayList<>();
  /**
   * Ids of JSON-RPC requests; the first request gets 1.
   */
  private final AtomicInteger ids = new AtomicInteger();
  private final String clientId = "client-1";

  public GlspServerHarness(IvyGlspDiagramModule diagramModule) throws Exception
  {
    workspace = Files.createTempDirectory("workspace");
    copy(SAMPLE_WORKSPACE, workspace);
    // The properties are set before the server starts and stay set for the whole JVM, also for
    // later tests.
    System.setProperty("ivy.workspace", workspace.toString());
    System.setProperty("glsp.test.mode", "true");
    var serverModule = new ServerModule().configureDiagramModule(diagramModule, new AbstractModule()
    {
      @Override
      protected void configure()
      {
        // Sessions of this server run with the repository's default security context.
        bind(ISecurityContext.class).toInstance(ISecurityContextRepository.instance().getDefault());
      }
    });
    launcher = new WebsocketServerLauncher(serverModule, "/test", new WebsocketModule());
    int port;
    // Binding port 0 makes the system pick a free port; the socket is closed at once so that the
    // launcher can bind it.
    try (var free = new ServerSocket(0))
    {
      port = free.getLocalPort();
    }
    // start does not return while the server runs, so it gets its own daemon thread, which does
    // not keep the JVM alive.
    var thread = new Thread(() -> launcher.start("localhost", port), "glsp-server");
    thread.setDaemon(true);
    thread.start();
    // The client connects only once the port accepts connections.
    waitForPort(port);
    socket = HttpClient.newHttpClient().newWebSocketBuilder()
            .buildAsync(URI.create("ws://localhost:" + port + "/test"), new Listener()).join();
    // Each request waits for its response, so the session is opened only after initialize has been
    // answered.
    request("initialize", "{\"applicationId\":\"test\",\"protocolVersion\":\"1.0.0\"}");
    request("initializeClientSession", "{\"clientSessionId\":\"" + clientId + "\",\"diagramType\":\""
            + DIAGRAM_TYPE + "\",\"clientActionKinds\":[" + String.join(",", Stream.of(CLIENT_ACTION_KINDS)
                    .map(kind -> "\"" + kind + "\"").toList()) + "]}");
  }

  /** The action kinds the web client declares that it handles. */
  private static final String[] CLIENT_ACTION_KINDS = {"setModel", "updateModel", "setDirtyState", "setEditMode",
      "setMarkers", "setExecutedElements", "animate", "stopped", "showBreakpoints", "jumpInto", "allSelected",
      "elementSelected", "open", "navigateToExternalTarget", "elementChange", "setClipboardData", "setContextActions",
      "setTypeHints", "setBounds", "status", "message", "originViewport", "moveIntoViewport", "jumpOutViewport",
      "setPopupModel", "triggerNodeCreation", "setEditValidationResult",
      "startProgress", "endProgress"};

  /** Sends one action to the server. */
  public void send(String actionJson)
  {
    // Actions go as JSON-RPC notifications without an id, so nothing is awaited but the sending
    // itself.
    socket.sendText("{\"jsonrpc\":\"2.0\",\"method\":\"process\",\"params\":{\"clientId\":\"" + clientId
            + "\",\"action\":" + actionJson + "}}", true).join();
  }

  private void request(String method, String params) throws InterruptedException
  {
    int id = ids.incrementAndGet();
    socket.sendText("{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"method\":\"" + method + "\",\"params\":" + params + "}",
            true).join();
    // A response carries the request's id and no method, which tells it apart from the server's
    // own messages.
    await(message -> message.has("id") && message.get("id").getAsInt() == id && !message.has("method"));
  }

  /**
   * Sends requestModel with the given options, waits for the model and for the actions that follow
   * it, and returns the model; the other actions sent on opening are kept in {@link #opened}.
   */
  public JsonObject open(String options) throws InterruptedException
  {
    // options is appended right after diagramType, so it must start with a comma.
    send("{\"kind\":\"requestModel\",\"options\":{\"diagramType\":\"" + DIAGRAM_TYPE + "\"" + options + "}}");
    var model = awaitAction("setModel");
    // Waits until the actions that follow the model have come as well, before they are collected.
    awaitQuiet();
    // Only action messages are kept; clearing received also drops the responses still in it.
    opened = received.stream().filter(message -> kindOf(message) != null)
            .map(message -> message.getAsJsonObject("params").getAsJsonObject("action")).toList();
    received.clear();
    return model;
  }

  /**
   * The actions sent on opening, filled by open; empty before that.
   */
  public List<JsonObject> opened = List.of();

  /** The first action of this kind that was sent on opening. */
  public JsonObject opened(String kind)
  {
    // Fails the test with the list of opening actions when no action has this kind.
    return opened.stream().filter(action -> kind.equals(action.get("kind").getAsString())).findFirst()
            .orElseThrow(() -> new AssertionError("no " + kind + " in " + opened));
  }

  /** Waits for the next action of this kind that came after all actions taken so far. */
  public JsonObject awaitAction(String kind) throws InterruptedException
  {
    // Found messages are removed, so two calls for the same kind return two different messages in
    // the order they came.
    var message = await(m -> kind.equals(kindOf(m)));
    return message.getAsJsonObject("params").getAsJsonObject("action");
  }

  private JsonObject await(Predicate<JsonObject> test) throws InterruptedException
  {
    // Polls every 20 ms for up to 10 seconds, then fails and lists what did come.
    long end = System.currentTimeMillis() + 10_000;
    while (System.currentTimeMillis() < end)
    {
      for (var message : received)
      {
        if (test.test(message))
        {
          // The message is removed by equality; Gson's JsonObject compares contents, so an equal
          // message that came earlier would be removed instead.
          received.remove(message);
          return message;
        }
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no such message; received: " + received);
  }

  private static String kindOf(JsonObject message)
  {
    // Responses and other messages without params.action have no kind, so null is returned for
    // them.
    JsonElement params = message.get("params");
    if (params == null || !params.isJsonObject() || !params.getAsJsonObject().has("action"))
    {
      return null;
    }
    return params.getAsJsonObject().getAsJsonObject("action").get("kind").getAsString();
  }

  private class Listener implements WebSocket.Listener
  {
    /**
     * Collects the fragments of one message until the last one, then parses the whole text.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last)
    {
      text.append(data);
      if (last)
      {
        received.add(JsonParser.parseString(text.toString()).getAsJsonObject());
        text.setLength(0);
      }
      // Asks for the next message; without this request the WebSocket delivers no more.
      webSocket.request(1);
      // A null stage lets the WebSocket reuse the data at once, which is fine because it is
      // already copied into text.
      return null;
    }
  }

  private static void waitForPort(int port) throws InterruptedException
  {
    // Tries 200 times, 50 ms apart, so about 10 seconds.
    for (int i = 0; i < 200; i++)
    {
      try (var probe = new Socket("localhost", port))
      {
        return;
      }
      catch (IOException ex)
      {
        Thread.sleep(50);
      }
    }
    throw new AssertionError("server did not start on port " + port);
  }

  private static void copy(Path from, Path to) throws IOException
  {
    try (var files = Files.walk(from))
    {
      for (var file : files.toList())
      {
        // Files.walk gives a folder before its contents, so each folder exists before its files
        // are copied into it.
        var target = to.resolve(from.relativize(file).toString());
        if (Files.isDirectory(file))
        {
          Files.createDirectories(target);
        }
        else
        {
          Files.copy(file, target);
        }
      }
    }
  }

  @Override
  public void close()
  {
    // The close is given a 2 second timeout but is not waited for, so close returns at once.
    socket.sendClose(WebSocket.NORMAL_CLOSURE, "done").orTimeout(2, java.util.concurrent.TimeUnit.SECONDS);
    launcher.shutdown();
  }

  /** Waits until the server has been quiet a moment, then takes every action of this kind received. */
  public List<JsonObject> takeAll(String kind) throws InterruptedException
  {
    awaitQuiet();
    // Only messages of this kind are removed; the others stay for later awaits.
    var all = received.stream().filter(message -> kind.equals(kindOf(message))).toList();
    received.removeAll(all);
    return all.stream().map(message -> message.getAsJsonObject("params").getAsJsonObject("action")).toList();
  }

  private void awaitQuiet() throws InterruptedException
  {
    // Loops until the count does not change over one 300 ms sleep, so it always takes at least 300
    // ms.
    int count;
    do
    {
      count = received.size();
      Thread.sleep(300);
    }
    while (count != received.size());
  }
}

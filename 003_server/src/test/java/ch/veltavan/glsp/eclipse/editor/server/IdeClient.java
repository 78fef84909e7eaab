/*
 * Plays a diagram page over a JSON-RPC websocket. The constructor connects and opens a client
 * session, action sends process notifications that carry the client id, and the listener side
 * parses each complete text message into received. await and awaitAction poll that list from the
 * test thread and remove what they match, running waiting between polls.
 */
package ch.veltavan.glsp.eclipse.editor.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/** Talks to the IDE server as the web client does, under one client id; keeps every action message it gets. */
class IdeClient implements WebSocket.Listener, AutoCloseable
{
  final String clientId;
  /**
   * Appended to by the websocket listener thread and scanned and trimmed by the test thread; a
   * copy-on-write list iterates over a snapshot, so neither side hits a concurrent modification.
   */
  final List<JsonObject> received = new CopyOnWriteArrayList<>();
  private final StringBuilder text = new StringBuilder();
  private final WebSocket socket;
  /** Runs while a message is awaited (the harness runs the display's events). */
  Runnable waiting = () -> LockSupport.parkNanos(20_000_000);

  /** Connects under the client id. */
  IdeClient(int port, String clientId) throws Exception
  {
    this.clientId = clientId;
    socket = HttpClient.newHttpClient().newWebSocketBuilder()
            .buildAsync(URI.create("ws://localhost:" + port + "/ivy-glsp-eclipse-process-editor"), this).join();
    send("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"initialize\",\"params\":{\"applicationId\":\"ide\",\"protocolVersion\":\"1.0.0\"}}");
    send("{\"jsonrpc\":\"2.0\",\"id\":2,\"method\":\"initializeClientSession\",\"params\":{\"clientSessionId\":\"" + clientId
            + "\",\"diagramType\":\"ivy-glsp-process\",\"clientActionKinds\":[\"setModel\",\"updateModel\",\"setDirtyState\","
            + "\"elementSelected\",\"allSelected\",\"jumpInto\",\"originViewport\",\"open\",\"showBreakpoints\",\"setExecutedElements\","
            + "\"triggerNodeCreation\",\"animate\",\"stopped\",\"message\"]}}");
    // Blocks until the reply with id 2 (the session request) arrives, so no action goes out before
    // the session exists; the reply to initialize (id 1) stays in received.
    await(m -> m.has("id") && m.get("id").getAsInt() == 2);
  }

  private void send(String message)
  {
    // Joining waits for each send to finish, which the websocket needs before the next sendText,
    // and keeps messages in call order.
    socket.sendText(message, true).join();
  }

  void action(String actionJson)
  {
    // A notification has no id, so it gets no reply; actionJson goes in unquoted and must be a
    // JSON object.
    send("{\"jsonrpc\":\"2.0\",\"method\":\"process\",\"params\":{\"clientId\":\"" + clientId + "\",\"action\":" + actionJson + "}}");
  }

  /** Opens the process file and reports the canvas, as the page does once it is shown. */
  JsonObject open(String path) throws InterruptedException
  {
    // Backslashes become slashes, so C:\w\Main.p.json is sent as C:/w/Main.p.json; the canvas
    // bounds go out only after setModel arrives.
    action("{\"kind\":\"requestModel\",\"options\":{\"diagramType\":\"ivy-glsp-process\",\"sourceUri\":\""
            + path.replace("\\", "/") + "\"}}");
    var model = awaitAction("setModel");
    action("{\"kind\":\"initializeCanvasBounds\",\"newCanvasBounds\":{\"x\":0,\"y\":0,\"width\":800,\"height\":600}}");
    return model;
  }

  /** The next message for an action of this kind (its params: clientId and action). */
  JsonObject awaitAction(String kind) throws InterruptedException
  {
    return await(m -> m.has("params") && m.getAsJsonObject("params").has("action")
            && kind.equals(m.getAsJsonObject("params").getAsJsonObject("action").get("kind").getAsString()))
            .getAsJsonObject("params");
  }

  JsonObject await(java.util.function.Predicate<JsonObject> test) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; waiting.run())
    {
      for (var message : received)
      {
        if (test.test(message))
        {
          // Removing the match means a later await for the same kind gets the next such message,
          // not this one again.
          received.remove(message);
          return message;
        }
      }
    }
    throw new AssertionError(clientId + " got no such message; received: " + received);
  }

  @Override
  public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last)
  {
    text.append(data);
    if (last)
    {
      // Parsing only on the last fragment treats a message split over several frames as one JSON
      // object.
      received.add(JsonParser.parseString(text.toString()).getAsJsonObject());
      text.setLength(0);
    }
    // Asks for the next message; without it the websocket delivers nothing after this one.
    webSocket.request(1);
    return null;
  }

  @Override
  public void close()
  {
    // Waits at most 2 seconds for the close to be sent; on timeout join throws.
    socket.sendClose(WebSocket.NORMAL_CLOSURE, "done").orTimeout(2, TimeUnit.SECONDS).join();
  }
}

package ch.veltavan.stubs.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import ch.veltavan.stubs.resources.WorkspaceFolder;

/**
 * Stand-in for the diagram web client: connects to a GLSP websocket server, sends the JSON-RPC
 * messages given one per line (a file argument, else standard input) and prints every message it
 * receives. Blank lines and lines starting with '#' are skipped; "${workspace}" in a line is
 * replaced by the absolute path of the workspace folder ({@link WorkspaceFolder#root()}). A line
 * holding a bare action ({"kind":...}) goes as a "process" message to the last session initialized.
 * After the last line it waits until the server has been quiet for the given time.
 *
 * Usage: WebClient ws://localhost:8081/process-editor [messages.jsonl] [quietMillis]
 */
public class WebClient
{
  public static void main(String[] args) throws Exception
  {
    var lines = args.length > 1 && !args[1].equals("-")
            ? Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)
            : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().toList();
    long quietMillis = args.length > 2 ? Long.parseLong(args[2]) : 1500;
    run(URI.create(args[0]), lines, quietMillis);
  }

  public static void run(URI server, List<String> lines, long quietMillis) throws Exception
  {
    var lastReceived = new AtomicLong(System.currentTimeMillis());
    var listener = new WebSocket.Listener()
    {
      private final StringBuilder text = new StringBuilder();

      @Override
      public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last)
      {
        text.append(data);
        if (last)
        {
          System.out.println("<< " + text);
          text.setLength(0);
          lastReceived.set(System.currentTimeMillis());
        }
        socket.request(1);
        return null;
      }

      @Override
      public CompletionStage<?> onClose(WebSocket socket, int code, String reason)
      {
        System.out.println("<< closed by the server: " + code + " " + reason);
        return null;
      }
    };
    var socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(server, listener).join();
    var workspace = WorkspaceFolder.root().toString();
    var session = Pattern.compile("\"clientSessionId\":\"([^\"]*)\"");
    String clientId = null;
    for (var line : lines)
    {
      if (line.isBlank() || line.startsWith("#"))
      {
        continue;
      }
      var message = line.replace("${workspace}", workspace);
      var initialize = session.matcher(message);
      if (initialize.find())
      {
        clientId = initialize.group(1);
      }
      else if (message.startsWith("{\"kind\""))
      {
        message = "{\"jsonrpc\":\"2.0\",\"method\":\"process\",\"params\":{\"clientId\":\"" + clientId + "\",\"action\":"
                + message + "}}";
      }
      System.out.println(">> " + message);
      socket.sendText(message, true).join();
      Thread.sleep(200);
    }
    while (System.currentTimeMillis() - lastReceived.get() < quietMillis)
    {
      Thread.sleep(100);
    }
    if (!socket.isOutputClosed())
    {
      socket.sendClose(WebSocket.NORMAL_CLOSURE, "done").join();
    }
  }
}

/*
 * Connects two page clients straight to the shared IDE server, with no editor window, and checks
 * keep-alives and that each model reply goes only to the client that asked.
 */
package ch.veltavan.glsp.eclipse.editor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The IDE server as the IDE integration starts it, with two clients. */
class IdeServerJobsTest
{
  static IvyGlspServerManager manager;

  @BeforeAll
  static void start() throws Exception
  {
    // Starts the server only if no earlier test class did, keeping the same workspace copy.
    manager = IdeEditorHarness.start();
  }

  @Test
  void clientsGetTheirOwnRepliesAndKeepAlive() throws Exception
  {
    var main = new IdeClient(manager.getLocalPort(), "client-main");
    var sub = new IdeClient(manager.getLocalPort(), "client-sub");
    // Keep-alives carry an empty client id, so they belong to no single session.
    assertEquals("", main.awaitAction("keepAlive").get("clientId").getAsString());
    assertEquals("", sub.awaitAction("keepAlive").get("clientId").getAsString());

    var mainModel = main.open(IdeEditorHarness.process("Main").toString());
    var subModel = sub.open(IdeEditorHarness.process("Sub").toString());
    assertEquals("client-main", mainModel.get("clientId").getAsString());
    assertEquals("18F0A3C2B1D4E5F6", mainModel.getAsJsonObject("action").getAsJsonObject("newRoot").get("id").getAsString());
    assertEquals("client-sub", subModel.get("clientId").getAsString());
    // await removed the matched replies, so this checks everything else each client got.
    assertTrue(main.received.stream().noneMatch(m -> m.toString().contains("client-sub")), main.received.toString());
    assertTrue(sub.received.stream().noneMatch(m -> m.toString().contains("client-main")), sub.received.toString());
    main.close();
    sub.close();
  }
}

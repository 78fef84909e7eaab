package ch.veltavan.glsp.eclipse.editor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.glsp.eclipse.editor.IvyIdeGLSPClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.glsp.ide.editor.IdeGLSPClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 18: the IDE server as the IDE integration starts it, with two clients. */
class IdeServerJobsTest
{
  static Path workspace;
  static IvyGlspServerManager manager;

  @BeforeAll
  static void start() throws Exception
  {
    workspace = Files.createTempDirectory("ide-workspace");
    try (var files = Files.walk(Path.of("../example/workspace")))
    {
      for (var file : files.toList())
      {
        var target = workspace.resolve(Path.of("../example/workspace").relativize(file).toString());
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
    System.setProperty("ivy.workspace", workspace.toString());
    System.setProperty("ivy.security.devMode", "true");
    manager = new IvyGlspServerManager();
    manager.start();
  }

  @AfterAll
  static void stop() throws Exception
  {
    manager.stop();
  }

  static String process(String name)
  {
    return workspace.resolve("demo/processes/" + name + ".p.json").toString();
  }

  @Test
  void clientsGetTheirOwnRepliesAndKeepAliveAndAreDisconnectedOnClose() throws Exception
  {
    var main = new IdeClient(manager.getLocalPort(), "client-main");
    var sub = new IdeClient(manager.getLocalPort(), "client-sub");
    assertEquals("", main.awaitAction("keepAlive").get("clientId").getAsString());
    assertEquals("", sub.awaitAction("keepAlive").get("clientId").getAsString());

    var mainModel = main.open(process("Main"));
    var subModel = sub.open(process("Sub"));
    assertEquals("client-main", mainModel.get("clientId").getAsString());
    assertEquals("18F0A3C2B1D4E5F6", mainModel.getAsJsonObject("action").getAsJsonObject("newRoot").get("id").getAsString());
    assertEquals("client-sub", subModel.get("clientId").getAsString());
    assertTrue(main.received.stream().noneMatch(m -> m.toString().contains("client-sub")), main.received.toString());
    assertTrue(sub.received.stream().noneMatch(m -> m.toString().contains("client-main")), sub.received.toString());

    var field = IdeGLSPClient.class.getDeclaredField("clientProxies");
    field.setAccessible(true);
    var routes = (Map<?, ?>) field.get(manager.getInjector().getInstance(IvyIdeGLSPClient.class));
    assertEquals(2, routes.size());
    main.close();
    for (int i = 0; i < 100 && routes.size() > 1; i++)
    {
      Thread.sleep(50);
    }
    assertEquals(java.util.Set.of("client-sub"), routes.keySet());
    sub.close();
  }
}

package org.eclipse.glsp.ide.editor.ui;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.eclipse.glsp.ide.editor.GLSPServerManager;

/**
 * Stand-in for the IDE integration's plug-in: its error log, the server manager that was started
 * and the registry of the open diagram editors by client id.
 */
public final class GLSPIdeEditorPlugin
{
  private static final GLSPIdeEditorPlugin DEFAULT = new GLSPIdeEditorPlugin();
  private static final EditorRegistry REGISTRY = new EditorRegistry();
  private volatile GLSPServerManager serverManager;

  public static GLSPIdeEditorPlugin getDefault()
  {
    return DEFAULT;
  }

  public static EditorRegistry getDefaultGLSPEditorRegistry()
  {
    return REGISTRY;
  }

  public static void error(String message, Throwable error)
  {
    LogManager.getLogger(GLSPIdeEditorPlugin.class).error(message, error);
  }

  public void serverStarted(GLSPServerManager manager)
  {
    serverManager = manager;
  }

  public void serverStopped(GLSPServerManager manager)
  {
    if (serverManager == manager)
    {
      serverManager = null;
    }
  }

  /** The started server the editors show their diagrams from. */
  public GLSPServerManager getServerManager()
  {
    if (serverManager == null)
    {
      throw new IllegalStateException("No GLSP server has been started");
    }
    return serverManager;
  }

  /** The open diagram editors by client id. */
  public static final class EditorRegistry
  {
    private final Map<String, GLSPDiagramEditor> editors = new ConcurrentHashMap<>();

    void register(GLSPDiagramEditor editor)
    {
      editors.put(editor.getEditorId(), editor);
    }

    void unregister(GLSPDiagramEditor editor)
    {
      editors.remove(editor.getEditorId(), editor);
    }

    public GLSPDiagramEditor getGLSPEditorOrThrow(String clientId)
    {
      var editor = editors.get(clientId);
      if (editor == null)
      {
        throw new NoSuchElementException("No diagram editor is open for client " + clientId);
      }
      return editor;
    }
  }
}

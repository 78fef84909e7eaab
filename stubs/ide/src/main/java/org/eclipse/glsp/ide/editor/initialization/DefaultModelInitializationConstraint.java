package org.eclipse.glsp.ide.editor.initialization;

import java.util.concurrent.CompletableFuture;

import org.eclipse.glsp.ide.editor.actions.handlers.InitializeCanvasBoundsActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.core.model.SetModelAction;
import org.eclipse.glsp.server.features.core.model.UpdateModelAction;

/**
 * Stand-in: the diagram counts as shown once the client has been sent a model and has reported its
 * canvas bounds, in either order.
 */
public class DefaultModelInitializationConstraint implements ModelInitializationConstraint
{
  private final CompletableFuture<Void> initialized = new CompletableFuture<>();
  private boolean modelSent;
  private boolean canvasReady;

  @Override
  public synchronized void notifyDispatched(Action action)
  {
    modelSent |= action instanceof SetModelAction || action instanceof UpdateModelAction;
    canvasReady |= InitializeCanvasBoundsActionHandler.KIND.equals(action.getKind());
    if (modelSent && canvasReady)
    {
      // completed off the dispatcher's thread, so what waits for it may dispatch again
      initialized.completeAsync(() -> null);
    }
  }

  @Override
  public CompletableFuture<Void> onInitialized()
  {
    return initialized;
  }
}

package org.eclipse.glsp.ide.editor.initialization;

import java.util.concurrent.CompletableFuture;

import org.eclipse.glsp.server.actions.Action;

/** Stand-in for the IDE integration's constraint that tells when a session's diagram is shown. */
public interface ModelInitializationConstraint
{
  /** Sees each action the session's dispatcher runs. */
  void notifyDispatched(Action action);

  CompletableFuture<Void> onInitialized();
}

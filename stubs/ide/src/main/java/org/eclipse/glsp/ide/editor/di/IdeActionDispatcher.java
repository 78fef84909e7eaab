package org.eclipse.glsp.ide.editor.di;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.glsp.ide.editor.initialization.ModelInitializationConstraint;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.internal.actions.DefaultActionDispatcher;

/** Stand-in for the IDE's action dispatcher: GLSP's, telling the model constraint of each action it runs. */
@SuppressWarnings("restriction")
public class IdeActionDispatcher extends DefaultActionDispatcher
{
  @Inject
  protected ModelInitializationConstraint constraint;

  @Override
  protected List<CompletableFuture<Void>> runAction(Action action)
  {
    constraint.notifyDispatched(action);
    return super.runAction(action);
  }
}

package org.eclipse.glsp.ide.editor.actions.handlers;

import java.util.List;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;

import com.google.inject.Inject;

/**
 * Stand-in: takes the client's canvas bounds (which the dispatcher reports to the model constraint)
 * and keeps them in the model state as property {@code canvasBounds}.
 */
public class InitializeCanvasBoundsActionHandler extends AbstractActionHandler<InitializeCanvasBoundsActionHandler.InitializeCanvasBoundsAction>
{
  public static final String KIND = "initializeCanvasBounds";

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(InitializeCanvasBoundsAction action)
  {
    modelState.setProperty("canvasBounds", action.newCanvasBounds);
    return none();
  }

  /** The client's canvas size and place. */
  public static class InitializeCanvasBoundsAction extends Action
  {
    java.util.Map<String, Double> newCanvasBounds;

    public InitializeCanvasBoundsAction()
    {
      super(KIND);
    }
  }
}

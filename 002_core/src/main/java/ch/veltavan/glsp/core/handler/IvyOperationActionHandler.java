/*
 * Provides undo and redo through whole-model snapshots: the process is serialized to UTF-8 JSON
 * bytes, and the latest snapshot is kept in the model state under LAST_STATE. executeHandler runs
 * the handler's command with the source watcher paused and takes a new snapshot. Only if the bytes
 * differ does it push an IvyUndoRedoCommand holding both snapshots. Undo and redo reload a
 * snapshot into the edit model. initialize must run first so that a baseline snapshot exists.
 */
package ch.veltavan.glsp.core.handler;

import ch.veltavan.glsp.core.action.ElementChangedAction;
import ch.veltavan.glsp.core.action.ElementChangedAction.ChangeKind;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.core.model.SynchModelOperation;
import ch.veltavan.ivy.process.io.JsonProc;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.resource.datamodel.IEditResourceDataModel;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.SetDirtyStateAction;
import org.eclipse.glsp.server.features.sourcemodelwatcher.SourceModelWatcher;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.glsp.server.operations.Operation;
import org.eclipse.glsp.server.operations.OperationActionHandler;
import org.eclipse.glsp.server.operations.OperationHandler;

public class IvyOperationActionHandler extends OperationActionHandler
{
  private static final String LAST_STATE = "lastState";
  @Inject
  private SourceModelWatcher modelWatcher;
  @Inject
  private ActionDispatcher dispatcher;

  @Override
  protected List<Action> executeHandler(Operation operation, OperationHandler<?> handler)
  {
    // This is null when no snapshot was stored yet, which later makes the pushed command
    // non-undoable.
    var stateBefore = modelState.getProperty(LAST_STATE, byte[].class).orElse(null);
    byte[] stateAfter = executeCommand(modelState, modelWatcher, ()->
    {
      var command = handler.execute(operation);
      command.ifPresent(Command::execute);
    });
    // definitely no change was executed
    if (Arrays.equals(stateBefore, stateAfter))
    {
      var process = IvyProcessStorage.getProcessEditModel(modelState);
      // With no byte change only the dirty flag is settled. An unchanged process is marked saved
      // and the client is told it is clean; otherwise the model is still resent.
      if (!process.hasChanged())
      {
        modelState.saveIsDone();
        return List.of(new SetDirtyStateAction(false, "External"));
      }
      return submitModel();
    }
    // The change was already applied above, so this command's execute does nothing; pushing it
    // only records the two snapshots for undo and redo.
    var command = new IvyUndoRedoCommand(handler.getLabel(), operation,
        dispatcher, modelState, modelWatcher, stateBefore, stateAfter);
    modelState.execute(command);
    var process = IvyProcessStorage.getProcessEditModel(modelState);
    // The save point is set only when the process reports no change and its storage already
    // exists, so a process not yet written stays dirty.
    if (!process.hasChanged() && process.getStorage().exists())
    {
      modelState.saveIsDone();
    }
    // The new snapshot becomes the baseline that the next executeHandler compares against.
    updateModelState(modelState, stateAfter, true, false);
    return submitModel();
  }

  private static byte[] executeCommand(GModelState modelState, SourceModelWatcher modelWatcher, Runnable command)
  {
    // The watcher is paused while the command runs and resumed in finally even if the command
    // throws, so edits made here are not picked up as source model changes.
    modelWatcher.pauseWatching();
    try
    {
      command.run();
    }
    finally
    {
      modelWatcher.continueWatching();
    }
    return getCurrentState(IvyProcessStorage.getProcessEditModel(modelState));
  }

  public static void initialize(GModelState modelState, IEditResourceDataModel<IProcess> editModel)
  {
    // Stores the baseline snapshot with both flags false. A process that is already dirty on load
    // gets a placeholder command on the stack, so the stack is not empty.
    var currentState = getCurrentState(editModel);
    updateModelState(modelState, currentState, false, false);
    var dirty = editModel.hasChanged();
    if (dirty)
    {
      modelState.execute(new InitialDirtyCommand());
    }
  }

  private static byte[] getCurrentState(IEditResourceDataModel<IProcess> editModel)
  {
    var process = editModel.getResourceDataModel().getModel();
    var json = JsonProc.write(process);
    return json.getBytes(StandardCharsets.UTF_8);
  }

  private static void updateModelState(GModelState modelState, byte[] state, boolean canUndo, boolean canRedo)
  {
    modelState.setProperty(LAST_STATE, state);
    modelState.getRoot().getArgs().put("canUndo", canUndo);
    modelState.getRoot().getArgs().put("canRedo", canRedo);
  }

  @SuppressWarnings("rawtypes")
  private static class InitialDirtyCommand extends AbstractCommand
  {

    @Override
    protected boolean prepare()
    {
      return true;
    }

    @Override
    public void execute()
    {
    }

    @Override
    public boolean canUndo()
    {
      return false;
    }

    @Override
    public void redo()
    {
    }
  }

  @SuppressWarnings("rawtypes")
  private static class IvyUndoRedoCommand extends AbstractCommand
  {

    private final Operation operation;
    private final ActionDispatcher dispatcher;
    private final GModelState modelState;
    private final SourceModelWatcher modelWatcher;
    private byte[] stateBefore;
    private byte[] stateAfter;

    public IvyUndoRedoCommand(String label, Operation operation, ActionDispatcher dispatcher,
            GModelState modelState, SourceModelWatcher modelWatcher, byte[] stateBefore, byte[] stateAfter)
    {
      super(label);
      this.operation = operation;
      this.dispatcher = dispatcher;
      this.modelState = modelState;
      this.modelWatcher = modelWatcher;
      this.stateBefore = stateBefore;
      this.stateAfter = stateAfter;
    }

    @Override
    protected boolean prepare()
    {
      return true;
    }

    @Override
    public void execute()
    {
      //noop, is done before
    }

    @Override
    public boolean canUndo()
    {
      // Undo needs both snapshots to be non-empty. stateBefore is null when no baseline was
      // stored, and dispose sets both to null, so either case disables undo.
      return !(stateBefore == null || stateBefore.length == 0 || (stateAfter == null || stateAfter.length <= 0));
    }

    @Override
    public void undo()
    {
      try
      {
        // Read or load failures are wrapped in an unchecked IllegalStateException, since undo
        // cannot declare checked exceptions.
        changeModelTo(stateBefore);
        configChangeMessage(ChangeKind.UNDO);
      }
      catch (ResourceDataModelException | IOException ex)
      {
        throw new IllegalStateException("Undo of ' " + getLabel() + "' failed", ex);
      }
    }

    @Override
    public void redo()
    {
      try
      {
        changeModelTo(stateAfter);
        configChangeMessage(ChangeKind.REDO);
      }
      catch (ResourceDataModelException | IOException ex)
      {
        throw new IllegalStateException("Redo of ' " + getLabel() + "' failed", ex);
      }
    }

    private void changeModelTo(byte[] state) throws IOException, ResourceDataModelException
    {
      modelWatcher.pauseWatching();
      // Loading replaces the edit model's content with the snapshot. LAST_STATE is then set to it,
      // so the next edit compares against the restored model, and the flags are copied from the
      // model state's stack.
      try (var in = new ByteArrayInputStream(state))
      {
        IvyProcessStorage.getProcessEditModel(modelState).load(in);
        updateModelState(modelState, state, modelState.canUndo(), modelState.canRedo());
      }
      finally
      {
        modelWatcher.continueWatching();
      }
    }

    private void configChangeMessage(ChangeKind changeKind)
    {
      // Only a SynchModelOperation carries an element id, so only its undo and redo dispatch an
      // ElementChangedAction for that element.
      if (operation instanceof SynchModelOperation synchModel)
      {
        var elementId = synchModel.getElementId().getRawPid();
        dispatcher.dispatch(new ElementChangedAction(changeKind, elementId));
      }
    }

    @Override
    public void dispose()
    {
      stateBefore = null;
      stateAfter = null;
    }
  }

}

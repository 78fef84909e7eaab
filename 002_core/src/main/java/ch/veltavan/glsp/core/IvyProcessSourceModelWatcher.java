/*
 * Keeps one diagram session in step with its process. A process manager listener dispatches a
 * SynchModelOperation whenever the watched process changes, unless watching is paused. Starting
 * also starts the execution watcher, and inside the designer the breakpoint, validation marker and
 * debug watchers as well; stopping mirrors this. When the client session is disposed, the watcher
 * stops everything, unregisters from the session manager and disposes the stored model.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.glsp.core.debug.BreakpointMarkerWatcher;
import ch.veltavan.glsp.core.debug.ProcessDebugWatcher;
import ch.veltavan.glsp.core.execution.ProcessExecutionWatcher;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.core.model.SynchModelOperation;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.IProcessManager;
import ch.veltavan.ivy.process.store.ElementAttributeStore;
import ch.veltavan.ivy.resource.datamodel.IEditResourceDataModel;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModelEvent;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModelListener;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.server.restricted.EngineMode;

import com.google.inject.Inject;

import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.features.sourcemodelwatcher.SourceModelWatcher;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.glsp.server.session.ClientSession;
import org.eclipse.glsp.server.session.ClientSessionListener;
import org.eclipse.glsp.server.session.ClientSessionManager;

/**
 * Watches the client session and the underlying process model for changes and takes the necessary
 * actions to update the model in the GLSP diagram.
 */
public class IvyProcessSourceModelWatcher implements SourceModelWatcher {
  /**
   * Watches the client session and the process model; debug, breakpoint and validation marker
   * watching is active only when embedded in the designer.
   */
  private final ClientSessionManager sessionManager;
  private final GModelState modelState;
  /**
   * Inner, not static, so sessionDisposed can reach this instance's sessionManager, modelState and
   * stop().
   */
  private final ClientSessionListener clientSessionListener = new ModelWatcherClientSessionListener();
  private final ProcessResourceDataModelListener resourceDataModelListener;
  private final ProcessExecutionWatcher executionWatcher;
  private final BreakpointMarkerWatcher breakpointMarkerWatcher;
  private final ValidationMarkerWatcher validationMarkerWatcher;
  private final ProcessDebugWatcher processDebugWatcher;

  @Inject
  public IvyProcessSourceModelWatcher(ClientSessionManager sessionManager, ActionDispatcher actionDispatcher,
          GModelState modelState, ISecurityContext securityContext) {
    this.sessionManager = sessionManager;
    // Registered for this model's client id only, so only the disposal of this diagram's session
    // triggers cleanup.
    sessionManager.addListener(clientSessionListener, modelState.getClientId());
    this.modelState = modelState;
    resourceDataModelListener = new ProcessResourceDataModelListener(actionDispatcher);
    executionWatcher = new ProcessExecutionWatcher(actionDispatcher, securityContext);
    processDebugWatcher = new ProcessDebugWatcher(actionDispatcher);
    breakpointMarkerWatcher = new BreakpointMarkerWatcher(actionDispatcher);
    validationMarkerWatcher = new ValidationMarkerWatcher(actionDispatcher);
  }

  @Override
  public void startWatching() {
    start();
  }

  @Override
  public void stopWatching() {
    stop();
  }

  @Override
  public void pauseWatching() {
    // Pausing mutes only the resource data model listener; the execution, breakpoint, validation
    // and debug watchers keep running.
    resourceDataModelListener.pauseListening();
  }

  @Override
  public void continueWatching() {
    resourceDataModelListener.continueListening();
  }

  protected void start() {
    // The edit model is looked up from the session's model state, so the model must already be
    // loaded in IvyProcessStorage before watching starts.
    IEditResourceDataModel<IProcess> editModel = IvyProcessStorage.getProcessEditModel(modelState);
    PID processPid = editModel.getResourceDataModel().getModel().getPid();
    resourceDataModelListener.start(processPid);
    // The execution watcher receives a PID rebuilt from the process guid instead of the full
    // process PID.
    executionWatcher.start(editModel.getResourceDataModel().project(), PID.of(processPid.getProcessGuid()));

    // debugging, breakpoints and validation markers are only watched when embedded in the designer
    if (EngineMode.isEmbeddedInDesigner()) {
      breakpointMarkerWatcher.start(editModel.getStorage());
      validationMarkerWatcher.start(editModel.getStorage());
      processDebugWatcher.start(PID.of(processPid.getProcessGuid()));
    }
  }

  private void stop() {
    // The same two watchers started unconditionally are stopped unconditionally; the designer-only
    // ones are stopped under the same check that started them.
    resourceDataModelListener.stop();
    executionWatcher.stop();
    // debugging, breakpoints and validation markers are only watched when embedded in the designer
    if (EngineMode.isEmbeddedInDesigner()) {
      breakpointMarkerWatcher.stop();
      validationMarkerWatcher.stop();
      processDebugWatcher.stop();
    }
  }

  private class ModelWatcherClientSessionListener implements ClientSessionListener {
    @Override
    public void sessionDisposed(ClientSession clientSession) {
      // Watchers are stopped before the model is disposed, so the resource listener is removed and
      // no longer dispatches synch operations for a model that is gone.
      stop();
      sessionManager.removeListener(this);
      IvyProcessStorage.disposeModel(modelState);
    }
  }

  private static class ProcessResourceDataModelListener implements IResourceDataModelListener {
    private final ActionDispatcher actionDispatcher;
    /**
     * Set only by pause and continue; events that arrive while it is true are dropped without
     * being queued, so nothing replays them on continue.
     */
    private boolean paused = false;
    /**
     * Null before start and after stop; start sets it to the process PID that incoming changes are
     * compared against.
     */
    private PID processPid;

    public ProcessResourceDataModelListener(ActionDispatcher actionDispatcher) {
      this.actionDispatcher = actionDispatcher;
    }

    private void start(PID pid) {
      processPid = pid;
      IProcessManager.instance().addResourceDataModelListener(this);
    }

    private void stop() {
      IProcessManager.instance().removeResourceDataModelListener(this);
      processPid = null;
    }

    private void pauseListening() {
      paused = true;
    }

    private void continueListening() {
      paused = false;
    }

    @Override
    public void dataModelChanged(IResourceDataModelEvent event) {
      if (paused) {
        return;
      }

      // Two kinds of change source are handled: an attribute value change carrying an element PID,
      // and a whole process; any other source is ignored.
      Object source = event.getTransientChangeSource();
      if (source instanceof ElementAttributeStore.ValueChange change) {
        modelChanged(change.pid);
      }

      if (source instanceof IProcess process) {
        // A process whose storage no longer exists, for example after deletion, triggers no synch.
        if (!process.getStorage().exists()) {
          return;
        }
        ch.veltavan.ivy.process.model.Process model = process.getModel();
        if (model == null) {
          return;
        }
        modelChanged(model.getPid());
      }
    }

    private void modelChanged(PID changedPid) {
      // Only the process guid is compared, so a change to any element in the watched process
      // matches, while changes in other processes are ignored.
      if (changedPid.getProcessGuid().equals(processPid.getProcessGuid())) {
        // The operation goes through the action dispatcher, so SynchModelHandler runs it like any
        // other operation of the session.
        actionDispatcher.dispatch(new SynchModelOperation(changedPid));
      }
    }
  }
}

/*
 * Forwards engine stop notifications for one process to a GLSP client as a StoppedAction, followed
 * by a JumpIntoAction to the stopped element's parent. start sets the process id, registers with
 * the shared BpmDebugEventListener and replays any stop already recorded for that process.
 */
package ch.veltavan.glsp.core.debug;

import ch.veltavan.glsp.core.debug.action.StoppedAction;
import ch.veltavan.glsp.core.navigate.JumpIntoAction;
import ch.veltavan.ivy.process.model.value.PID;

import org.eclipse.glsp.server.actions.ActionDispatcher;

public class ProcessDebugWatcher implements BpmDebugListener
{
  private final ActionDispatcher dispatcher;
  /**
   * Null until start, so before that no elementStopped call matches.
   */
  private PID processPid;
  
  public ProcessDebugWatcher(ActionDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void start(PID pid)
  {
    this.processPid = pid;
    BpmDebugEventListener.instance().addBpmDebugListener(this);
    // Registration comes before the replay, so a stop that arrives in between is not lost, though
    // it may be sent twice.
    synchStopps();
  }

  public void stop()
  {
    BpmDebugEventListener.instance().removeBpmDebugListener(this);
  }
  
  private void synchStopps()
  {
    PID stoppedElement = BpmDebugEventListener.instance().stoppedElement(processPid);
    if (stoppedElement != null)
    {
      dispatcher.dispatch(new StoppedAction(stoppedElement.getRawPid()));
    }
  }

  @Override
  public void elementStopped(PID executedProcessPid, PID elementPid)
  {
    if (executedProcessPid.equals(processPid))
    {
      // An empty id tells the client the process resumed.
      dispatcher.dispatch(new StoppedAction(elementPid != null 
              ? elementPid.getRawPid() 
              : ""));
      
      if (elementPid != null)
      {
        dispatcher.dispatch(new JumpIntoAction(elementPid.getParent().getRawPid()));
      }
    }
  }
  
  @Override
  public void clearStopps()
  {
    // Sent without checking processPid, because a model stop ends the stops of every process.
    dispatcher.dispatch(new StoppedAction());
  }
  
}

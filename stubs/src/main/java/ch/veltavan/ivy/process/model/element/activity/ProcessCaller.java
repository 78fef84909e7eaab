package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.activity.value.CallTarget;

/** Stand-in for the platform's activity that calls a start of another process. */
public abstract class ProcessCaller extends Activity {

  public abstract CallTarget getCallTarget();

  public abstract void setCallTarget(CallTarget target);
}

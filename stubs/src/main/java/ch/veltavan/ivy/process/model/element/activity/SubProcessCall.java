package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.activity.value.CallTarget;

/** Stand-in for the platform's callable sub process call; config "process" (GUID) and "start" (signature). */
public class SubProcessCall extends ProcessCaller {

  @Override
  public CallTarget getCallTarget() {
    return new CallTarget(attr("process"), attr("start"));
  }

  @Override
  public void setCallTarget(CallTarget target) {
    attr("process", target == null ? null : target.processGuid());
    attr("start", target == null ? null : target.startName());
  }
}

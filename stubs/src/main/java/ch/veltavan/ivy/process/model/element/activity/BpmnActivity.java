package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;

/** Stand-in for the platform's BPMN activities: embedded subprocesses typed as BPMN tasks. */
public abstract class BpmnActivity extends EmbeddedProcessElement {

  /** BPMN user task. */
  public static class User extends BpmnActivity {
  }

  /** BPMN manual task. */
  public static class Manual extends BpmnActivity {
  }

  /** BPMN script task. */
  public static class ScriptTask extends BpmnActivity {
  }

  /** BPMN service task. */
  public static class Service extends BpmnActivity {
  }
}

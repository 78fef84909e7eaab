package ch.veltavan.ivy.process.model.connector;

/**
 * Stand-in for the platform's sequence flow. Config keys: "condition", "sourceVar" (the source's
 * output name, e.g. "out1"), "targetVar" (the target's input name, e.g. "in2").
 */
public class SequenceFlow extends Connector {

  public String getCondition() {
    return attr("condition");
  }

  public String getSourceVariableName() {
    return attr("sourceVar");
  }

  public void setSourceVariableName(String name) {
    attr("sourceVar", name);
  }

  public String getTargetVariableName() {
    return attr("targetVar");
  }

  public void setTargetVariableName(String name) {
    attr("targetVar", name);
  }
}

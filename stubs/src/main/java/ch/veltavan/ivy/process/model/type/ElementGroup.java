package ch.veltavan.ivy.process.model.type;

import ch.veltavan.ivy.process.model.ProcessKind;

import java.util.List;

/** Stand-in for the platform's palette groups of element types. */
public record ElementGroup(String id, String name) {

  public static final String START = "start-event-group";
  public static final String INTERMEDIATE = "intermediate-event-group";
  public static final String END = "end-event-group";
  public static final String GATEWAY = "gateway-group";
  public static final String ACTIVITY = "activity-group";
  public static final String INTERFACE = "interface-activity-group";
  public static final String BPMN = "bpmn-activity-group";

  private static final List<ElementGroup> GROUPS = List.of(
          new ElementGroup(START, "Start Events"),
          new ElementGroup(INTERMEDIATE, "Intermediate Events"),
          new ElementGroup(END, "End Events"),
          new ElementGroup(GATEWAY, "Gateways"),
          new ElementGroup(ACTIVITY, "Activities"),
          new ElementGroup(INTERFACE, "Interface Activities"),
          new ElementGroup(BPMN, "BPMN Activities"));

  public static List<ElementGroup> all() {
    return GROUPS;
  }

  /** The group's types offered in a process of the kind. */
  public List<TypeInfo> types(ProcessKind kind) {
    return TypeInfo.fromGroupId(id).stream().filter(t -> kind == null || t.processKinds().contains(kind)).toList();
  }
}

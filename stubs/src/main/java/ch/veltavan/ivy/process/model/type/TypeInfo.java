package ch.veltavan.ivy.process.model.type;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.ProcessAnnotation;
import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.ThirdPartyElement;
import ch.veltavan.ivy.process.model.element.activity.BpmnActivity;
import ch.veltavan.ivy.process.model.element.activity.Database;
import ch.veltavan.ivy.process.model.element.activity.DialogCaller;
import ch.veltavan.ivy.process.model.element.activity.EMail;
import ch.veltavan.ivy.process.model.element.activity.ProgramInterface;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;
import ch.veltavan.ivy.process.model.element.activity.Script;
import ch.veltavan.ivy.process.model.element.activity.SubProcessCall;
import ch.veltavan.ivy.process.model.element.activity.WebServiceCall;
import ch.veltavan.ivy.process.model.element.event.boundary.ErrorBoundaryEvent;
import ch.veltavan.ivy.process.model.element.event.boundary.SignalBoundaryEvent;
import ch.veltavan.ivy.process.model.element.event.end.EmbeddedEnd;
import ch.veltavan.ivy.process.model.element.event.end.EndEvent;
import ch.veltavan.ivy.process.model.element.event.intermediate.IntermediateEvent;
import ch.veltavan.ivy.process.model.element.event.start.CallSubStart;
import ch.veltavan.ivy.process.model.element.event.start.EmbeddedStart;
import ch.veltavan.ivy.process.model.element.event.start.ErrorStartEvent;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.element.event.start.dialog.DialogStart;
import ch.veltavan.ivy.process.model.element.gateway.Alternative;
import ch.veltavan.ivy.process.model.type.registry.ElementKind;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's element type registry entry (node types; connectors are
 * "SequenceFlow" and "Association" in the file format). The id is what {@code .p.json} files
 * write as "type" and what the palette sends; {@code groupId} places the type in a palette group
 * (null: not in the palette); {@code processKinds} are the process kinds that offer it.
 */
public record TypeInfo(String id, ElementKind kind, Class<? extends NodeElement> elementClass, String shortLabel,
        String description, String groupId, Set<ProcessKind> processKinds) {

  private static final Set<ProcessKind> ALL_KINDS = EnumSet.allOf(ProcessKind.class);

  private static final List<TypeInfo> REGISTRY = List.of(
          of("RequestStart", ElementKind.EVENT_START, RequestStart.class, "Start", "Starts the process on a request",
                  ElementGroup.START, EnumSet.of(ProcessKind.NORMAL, ProcessKind.WEB_SERVICE)),
          of("CallSubStart", ElementKind.EVENT_START, CallSubStart.class, "Call Start", "Start called by other processes",
                  ElementGroup.START, EnumSet.of(ProcessKind.CALLABLE_SUB)),
          of("DialogStart", ElementKind.EVENT_START, DialogStart.class, "Dialog Start", "Start of a dialog method",
                  ElementGroup.START, EnumSet.of(ProcessKind.HTML_DIALOG)),
          of("ErrorStartEvent", ElementKind.EVENT_START, ErrorStartEvent.class, "Error Start", "Starts on an error",
                  ElementGroup.START, ALL_KINDS),
          of("EmbeddedStart", ElementKind.EVENT_START, EmbeddedStart.class, "Embedded Start",
                  "Entry of an embedded subprocess", null, ALL_KINDS),
          of("IntermediateEvent", ElementKind.EVENT_INTERMEDIATE, IntermediateEvent.class, "Wait", "Waits for an event",
                  ElementGroup.INTERMEDIATE, ALL_KINDS),
          of("EndEvent", ElementKind.EVENT_END, EndEvent.class, "End", "Ends the process", ElementGroup.END, ALL_KINDS),
          of("EmbeddedEnd", ElementKind.EVENT_END, EmbeddedEnd.class, "Embedded End", "Exit of an embedded subprocess",
                  null, ALL_KINDS),
          of("ErrorBoundaryEvent", ElementKind.EVENT_BOUNDARY, ErrorBoundaryEvent.class, "Error Boundary",
                  "Catches errors of its activity", null, ALL_KINDS),
          of("SignalBoundaryEvent", ElementKind.EVENT_BOUNDARY, SignalBoundaryEvent.class, "Signal Boundary",
                  "Receives signals while its activity waits", null, ALL_KINDS),
          of("Alternative", ElementKind.GATEWAY, Alternative.class, "Alternative", "Takes one of several ways",
                  ElementGroup.GATEWAY, ALL_KINDS),
          of("Script", ElementKind.ACTIVITY, Script.class, "Script", "Runs a script", ElementGroup.ACTIVITY, ALL_KINDS),
          of("DialogCaller", ElementKind.ACTIVITY, DialogCaller.class, "User Dialog", "Opens a user dialog",
                  ElementGroup.ACTIVITY, ALL_KINDS),
          of("SubProcessCall", ElementKind.ACTIVITY, SubProcessCall.class, "Call Sub", "Calls a callable sub process",
                  ElementGroup.ACTIVITY, ALL_KINDS),
          of("EmbeddedProcessElement", ElementKind.ACTIVITY, EmbeddedProcessElement.class, "Sub",
                  "Embedded subprocess", ElementGroup.ACTIVITY, ALL_KINDS),
          of("EMail", ElementKind.ACTIVITY, EMail.class, "E-Mail", "Sends an e-mail", ElementGroup.INTERFACE, ALL_KINDS),
          of("Database", ElementKind.ACTIVITY, Database.class, "Database", "Runs a database statement",
                  ElementGroup.INTERFACE, ALL_KINDS),
          of("WebServiceCall", ElementKind.ACTIVITY, WebServiceCall.class, "Web Service", "Calls a web service",
                  ElementGroup.INTERFACE, ALL_KINDS),
          of("RestClientCall", ElementKind.ACTIVITY, RestClientCall.class, "REST Client", "Calls a REST service",
                  ElementGroup.INTERFACE, ALL_KINDS),
          of("ProgramInterface", ElementKind.ACTIVITY, ProgramInterface.class, "Program", "Runs a Java program",
                  ElementGroup.INTERFACE, ALL_KINDS),
          of("ThirdPartyElement", ElementKind.ACTIVITY, ThirdPartyElement.class, "Extension",
                  "Activity of an extension", null, ALL_KINDS),
          of("UserBpmnActivity", ElementKind.ACTIVITY, BpmnActivity.User.class, "User", "BPMN user task",
                  ElementGroup.BPMN, ALL_KINDS),
          of("ManualBpmnActivity", ElementKind.ACTIVITY, BpmnActivity.Manual.class, "Manual", "BPMN manual task",
                  ElementGroup.BPMN, ALL_KINDS),
          of("ScriptBpmnActivity", ElementKind.ACTIVITY, BpmnActivity.ScriptTask.class, "Script", "BPMN script task",
                  ElementGroup.BPMN, ALL_KINDS),
          of("ServiceBpmnActivity", ElementKind.ACTIVITY, BpmnActivity.Service.class, "Service", "BPMN service task",
                  ElementGroup.BPMN, ALL_KINDS),
          of("ProcessAnnotation", ElementKind.ANNOTATION, ProcessAnnotation.class, "Note", "A note on the diagram",
                  null, ALL_KINDS));

  private static TypeInfo of(String id, ElementKind kind, Class<? extends NodeElement> elementClass, String label,
          String description, String groupId, Set<ProcessKind> kinds) {
    return new TypeInfo(id, kind, elementClass, label, description, groupId, kinds);
  }

  /** All node types. */
  public static List<TypeInfo> all() {
    return REGISTRY;
  }

  /** The type by id; for "Id:extension" ids the part before ':' is looked up. Fails for unknown ids. */
  public static TypeInfo fromId(String typeId) {
    String base = typeId.contains(":") ? typeId.substring(0, typeId.indexOf(':')) : typeId;
    return REGISTRY.stream().filter(t -> t.id.equals(base)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unknown element type '" + typeId + "'"));
  }

  public static List<TypeInfo> fromGroupId(String groupId) {
    return REGISTRY.stream().filter(t -> groupId.equals(t.groupId)).toList();
  }

  /** The type of the exact class; null if not registered. */
  public static TypeInfo ofElementClass(Class<? extends BaseElement> elementClass) {
    return REGISTRY.stream().filter(t -> t.elementClass == elementClass).findFirst().orElse(null);
  }

  /** The element's type; a third-party element gets "ThirdPartyElement:&lt;classId&gt;" as id. */
  public static TypeInfo ofElement(BaseElement element) {
    if (element == null) {
      return null;
    }
    TypeInfo info = ofElementClass(element.getClass());
    if (info != null && element instanceof ThirdPartyElement third && !third.getThirdPartyClassId().isEmpty()) {
      return new TypeInfo(info.id + ":" + third.getThirdPartyClassId(), info.kind, info.elementClass,
              third.getThirdPartyClassId(), info.description, info.groupId, info.processKinds);
    }
    return info;
  }

  public String label() {
    return shortLabel;
  }

  /** The icon id the client knows for the type, e.g. "restClientCall". */
  public String iconId() {
    String simple = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
    return Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
  }
}

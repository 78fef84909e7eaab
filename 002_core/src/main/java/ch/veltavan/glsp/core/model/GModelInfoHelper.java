/*
 * Collects what the diagram shows about a process element or sequence flow and writes it into the
 * GLSP element's argument map. Nodes may get a description, a label-keyed info map, the name of a
 * connected outer element for embedded events, and a process start URI for request starts.
 * Sequence flows may get a condition and a chosen variable name. Each info entry maps a display
 * label to a map holding a "type" (an InfoFormat name) and a "value", and addArg is the only place
 * that writes entries. All methods are static and keep no state between calls.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.ivy.process.config.event.start.RequestStartUrlProvider;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.connector.SequenceFlow;
import ch.veltavan.ivy.process.model.element.JavaBeanBased;
import ch.veltavan.ivy.process.model.element.ScriptableOutput;
import ch.veltavan.ivy.process.model.element.TaskModifier;
import ch.veltavan.ivy.process.model.element.WebPaged;
import ch.veltavan.ivy.process.model.element.activity.Database;
import ch.veltavan.ivy.process.model.element.activity.EMail;
import ch.veltavan.ivy.process.model.element.activity.ProcessCaller;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;
import ch.veltavan.ivy.process.model.element.activity.WebServiceCall;
import ch.veltavan.ivy.process.model.element.activity.value.ProcessCallSignature;
import ch.veltavan.ivy.process.model.element.event.EmbeddedEvent;
import ch.veltavan.ivy.process.model.element.event.ErrorCatcherEvent;
import ch.veltavan.ivy.process.model.element.event.SignalReceiverEvent;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEvent;
import ch.veltavan.ivy.process.model.element.event.start.ProtectedStart;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.element.gateway.Alternative;
import ch.veltavan.ivy.process.model.element.value.task.Responsible;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfig;
import ch.veltavan.ivy.process.rdm.ProcessModelInternas;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.eclipse.glsp.graph.GEdge;
import org.eclipse.glsp.graph.GModelElement;

/**
 * Helper class that extracts information to display for a classic Ivy element in a node as GArguments.
 */
public class GModelInfoHelper {

  /**
   * Keys of the info map, shown to the user as labels; a label holds at most one entry, so a later
   * addArg with the same label replaces the earlier one.
   */
  interface LABEL {
    String CODE = "Code";
    String ERROR_CODE = "Error Code";
    String SIGNAL_CODE = "Signal Code";
    String EXTERNAL_CLASS = "External Class";
    String TEMPLATE_URL = "Template Url";
    String TASK_RESPONSIBLE = "Task Responsible";
    String REQUEST_ROLE = "Request Role";
    String CALLED_PROCESS = "Called Process";
    String DATABASE = "Database";
    String REST_CLIENT = "Rest Client";
    String WEB_SERVICE = "Web Service";
    String EMAIL_TO = "To";
    String EMAIL_CC = "CC";
    String CONDITION = "Condition";
    String SIGNATURE = "Signature";
  }

  /**
   * Stored as the "type" of each info entry; the default enum toString yields "CODE" or "STRING",
   * so a client can tell a script preview from plain text.
   */
  public static enum InfoFormat {
    CODE,
    STRING;
  }

  /**
   * Keys under which this class writes into a GLSP element's argument map.
   */
  interface ARG {
    String DESCRIPTION = "desc";
    String INFO = "info";
    String VAR_NAME = "varName";
    String OUTER_ELEMENT = "outerElement";
    String PROCESS_START_URI = "processStartUri";
  }

  /**
   * Each argument is set only when there is something to show, so an absent key means a blank
   * description, no info entries, no named outer element or no resolvable start URI.
   */
  public static void addNodeInfo(NodeElement element, GModelElement gElement) {
    if (StringUtils.isNotBlank(element.getDescription())) {
      gElement.getArgs().put(ARG.DESCRIPTION, element.getDescription());
    }

    var infos = getAdditionalInfo(element);
    if (!infos.isEmpty()) {
      gElement.getArgs().put(ARG.INFO, infos);
    }
    // Both the connected outer element and a non-blank name are required; otherwise no
    // outer-element argument is written.
    if (element instanceof EmbeddedEvent
        && (((EmbeddedEvent) element).getConnectedOuterProcessElement() != null
        && StringUtils.isNotBlank(((EmbeddedEvent) element).getConnectedOuterProcessElement().getName()))) {
      gElement.getArgs().put(ARG.OUTER_ELEMENT, ((EmbeddedEvent) element).getConnectedOuterProcessElement().getName());
    }

    if (element instanceof RequestStart) {
      addProcessStartUri((RequestStart) element, gElement);
    }
  }

  /**
   * Connectors other than SequenceFlow get no arguments at all.
   */
  public static void addEdgeInfo(Connector connector, GEdge gEdge) {
    if (connector instanceof SequenceFlow) {
      var infos = getAdditionalInfo((SequenceFlow) connector);
      if (!infos.isEmpty()) {
        gEdge.getArgs().put(ARG.INFO, infos);
      }
      // The source variable name wins; the target name is used only when the source one is blank or
      // an in/out ordinal.
      var varName = connectorVariableName((SequenceFlow) connector);
      if (StringUtils.isNotBlank(varName)) {
        gEdge.getArgs().put(ARG.VAR_NAME, varName);
      }
    }
  }

  /**
   * Leaves the argument unset when the root process has no process model version or the URI
   * provider returns null.
   */
  private static void addProcessStartUri(RequestStart start, GModelElement gElement) {
    var pmv = ProcessModelInternas.pmvOf(start.getRootProcess());
    if (pmv == null) {
      return;
    }
    var processStartUri = RequestStartUrlProvider.toProcessStartUri(start, pmv);
    if (processStartUri == null) {
      return;
    }
    gElement.getArgs().put(ARG.PROCESS_START_URI, processStartUri.toString());
  }

  /**
   * Example: source "out1" with target "order" yields "order"; source "result" wins over any
   * target; "in1" with "out2" yields null.
   */
  private static String connectorVariableName(SequenceFlow flow) {
    var sourceVarName = flow.getSourceVariableName();
    if (isConnectorVarNameRelevant(sourceVarName)) {
      return sourceVarName;
    }
    var targetVarName = flow.getTargetVariableName();
    if (isConnectorVarNameRelevant(targetVarName)) {
      return targetVarName;
    }
    return null;
  }

  private static boolean isConnectorVarNameRelevant(String varName) {
    // Only a user-chosen name is shown: blank names and default in/out ordinals such as "out1" are
    // not.
    if (StringUtils.isNotBlank(varName) && !isOrdinal(varName, "in") && !isOrdinal(varName, "out")) {
      return true;
    }
    return false;
  }

  /**
   * True for any name that starts with the prefix and is longer than it; the bare prefix counts as
   * a user-chosen name. Example: "out" is kept, "out3" is not.
   */
  private static boolean isOrdinal(String varName, String what) {
    if (Strings.CS.startsWith(varName, what) && !Objects.equals(varName, what)) {
      return true;
    }
    return false;
  }

  /**
   * When the flow leaves an Alternative gateway, the gateway's condition for this flow's PID is
   * written under the same label after the flow's own condition and so replaces it; an empty or
   * blank gateway expression leaves the flow's condition in place.
   */
  private static HashMap<String, Map<String, String>> getAdditionalInfo(SequenceFlow flow) {
    HashMap<String, Map<String, String>> infos = new HashMap<>();
    if (StringUtils.isNotBlank(flow.getCondition())) {
      addArg(infos, LABEL.CONDITION, flow.getCondition());
    }
    if (flow.getSource() instanceof Alternative alt) {
      var expression = alt.getConditions().get(flow.getPid());
      if (expression != null && !expression.isEmpty()) {
        addArg(infos, LABEL.CONDITION, expression.getRawExpression());
      }
    }
    return infos;
  }

  /** label -> { type , value } */
  private static HashMap<String, Map<String, String>> getAdditionalInfo(NodeElement element) {
    HashMap<String, Map<String, String>> infos = new HashMap<>();
    // Every instanceof check below runs on its own, so an element that implements several of these
    // types gets an entry for each.
    if (element instanceof ErrorCatcherEvent) {
      addArg(infos, LABEL.ERROR_CODE, ((ErrorCatcherEvent) element).getErrorCode().getRawCode());
    }

    if (element instanceof SignalReceiverEvent) {
      addArg(infos, LABEL.SIGNAL_CODE, ((SignalReceiverEvent) element).getSignalCode().getRawCode());
    }
    if (element instanceof JavaBeanBased externalClass) {
      addArg(infos, LABEL.EXTERNAL_CLASS, externalClass.getJavaClass().getClassName());
    }
    if (element instanceof WebPaged) {
      addArg(infos, LABEL.TEMPLATE_URL, ((WebPaged) element).getPageTemplatePath().getPath());
    }

    // Runs between the template and role entries; it adds nothing for elements without task
    // configs.
    addTaskResponsible(element, infos);

    // Anonymous starts show no role; otherwise the roles are joined with ", ", and an empty role
    // list gives a blank value that addArg drops.
    if (element instanceof ProtectedStart start) {
      if (!start.getRequiredPermissions().anonymous()) {
        addArg(infos, LABEL.REQUEST_ROLE,
                start.getRequiredPermissions().roles().stream().collect(Collectors.joining(", ")));
      }
    }
    if (element instanceof CallableStartEvent start) {
      // Combines the root process's fully qualified name with the start's signature reference and
      // shows its simple string form.
      var signature = new ProcessCallSignature(start.getRootProcess().getFullQualifiedName(),
              start.getSignature().toReference());
      addArg(infos, LABEL.SIGNATURE, signature.toSimpleString());
    }
    if (element instanceof ProcessCaller processCaller) {
      addArg(infos, LABEL.CALLED_PROCESS, processCaller.getCallTarget().toString());
    }
    if (element instanceof Database) {
      addArg(infos, LABEL.DATABASE, ((Database) element).getQuery().getDatabaseName());
    }

    // web service call
    if (element instanceof RestClientCall restClient
            && (restClient.getTarget() != null && restClient.getTarget().getClientId() != null)) {
      // Reached only when both the target and its client id are non-null.
      addArg(infos, LABEL.REST_CLIENT, restClient.getTarget().getClientId().toString());
    }
    if (element instanceof WebServiceCall webService) {
      addArg(infos, LABEL.WEB_SERVICE, webService.getWebServiceConfigId());
    }

    // email
    if (element instanceof EMail email) {
      // To and CC are added separately, each only if its raw macro is non-blank.
      addArg(infos, LABEL.EMAIL_TO, email.getHeaders().getTo().getRawMacro());
      addArg(infos, LABEL.EMAIL_CC, email.getHeaders().getCC().getRawMacro());
    }

    // script
    if (element instanceof ScriptableOutput script) {
      var rawCode = script.getOutput().getCode();
      // The preview keeps the first five lines and appends "..." on a new line when there are
      // more; for example, a seven-line script shows lines one to five followed by "...".
      var code = rawCode.lines().limit(5).collect(Collectors.joining("\n"));
      if (rawCode.lines().count() > 5) {
        code += "\n...";
      }
      addArg(infos, LABEL.CODE, code, InfoFormat.CODE);
    }

    return infos;
  }

  /**
   * Joins the responsible of every task config with ", "; a RequestStart that is not triggerable
   * gets no entry even when it has task configs.
   */
  private static void addTaskResponsible(NodeElement element, HashMap<String, Map<String, String>> infos) {
    if (element instanceof TaskModifier tasks && !tasks.getAllTaskConfigs().isEmpty()) {
      if (element instanceof RequestStart start) {
        if (!start.isTriggerable()) {
          return;
        }
      }
      addArg(infos, LABEL.TASK_RESPONSIBLE,
              tasks.getAllTaskConfigs().stream()
                      .map(TaskConfig::responsible)
                      .map(GModelInfoHelper::toString)
                      .collect(Collectors.joining(", ")));
    }
  }

  /**
   * Roles are joined with ", ", then the script is appended, preceded by ", " only if the roles
   * text is non-blank. Example: roles A and B with script "x" give "A, B, x"; no roles with script
   * "x" give "x".
   */
  private static String toString(Responsible responsible) {
    String content = "";
    if (responsible.roles() != null) {
      content += responsible.roles().stream().collect(Collectors.joining(", "));
    }
    if (responsible.script() != null) {
      if (!content.isBlank()) {
        content += ", ";
      }
      content += responsible.script();
    }
    return content;
  }

  private static void addArg(HashMap<String, Map<String, String>> infos, String arg, String value) {
    addArg(infos, arg, value, InfoFormat.STRING);
  }

  /**
   * Null and blank values are skipped, so no empty entry is stored and Map.of, which rejects
   * nulls, never sees one.
   */
  private static void addArg(HashMap<String, Map<String, String>> infos, String arg, String value, InfoFormat format) {
    if (StringUtils.isNotBlank(value)) {
      infos.put(arg, Map.of( //
              "type", format.toString(), //
              "value", value));
    }
  }
}

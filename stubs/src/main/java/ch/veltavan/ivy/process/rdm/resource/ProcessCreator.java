package ch.veltavan.ivy.process.rdm.resource;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.element.event.end.EndEvent;
import ch.veltavan.ivy.process.model.element.event.start.CallSubStart;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.element.event.start.dialog.DialogStart;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.scripting.dataclass.IDataClass;

/**
 * Stand-in for the platform's new-process wizard logic: name, namespace, data class and kind of a
 * new process, and its first content (a start of the kind connected to an end).
 */
public final class ProcessCreator {

  private final CreateParameters parameters;

  private ProcessCreator(CreateParameters parameters) {
    this.parameters = parameters;
  }

  public static Builder create(Project project, String name) {
    return new Builder(project, name);
  }

  public CreateParameters getCreateParameters() {
    return parameters;
  }

  /** A new process as the parameters describe. */
  public static Process newProcess(CreateParameters params) {
    var process = new Process(null);
    process.setName(params.name());
    process.setKind(params.kind());
    process.setNamespace(params.folder());
    process.setDataClass(params.dataClass());
    NodeElement start = switch (params.kind()) {
      case CALLABLE_SUB -> named(new CallSubStart(), "call()");
      case HTML_DIALOG -> named(new DialogStart(), "start()");
      default -> named(new RequestStart(), "start.ivp");
    };
    NodeElement end = new EndEvent();
    process.add(start);
    process.add(end);
    start.getShape().moveTo(new Position(96, 64));
    end.getShape().moveTo(new Position(352, 64));
    process.connections().add(start, end);
    return process;
  }

  private static NodeElement named(NodeElement element, String name) {
    element.setName(name);
    return element;
  }

  /**
   * The parameters of a new process. {@code folder} is the project-relative folder of the file,
   * e.g. "processes".
   */
  public record CreateParameters(String name, String folder, String dataClass, ProcessKind kind) {
  }

  /** Collects the parameters. */
  public static final class Builder {

    private final Project project;
    private final String name;
    private String namespace = "";
    private String dataClass = "";
    private ProcessKind kind = ProcessKind.NORMAL;

    Builder(Project project, String name) {
      this.project = project;
      this.name = name;
    }

    /**
     * The namespace: a path inside the project folder ("processes/sub", "/processes/sub",
     * "/project/processes/sub" or "processes.sub") naming the folder of the new file.
     */
    public Builder namespace(String ns) {
      this.namespace = ns == null ? "" : ns;
      return this;
    }

    public Builder dataClass(IDataClass dataClassOfProcess) {
      this.dataClass = dataClassOfProcess == null ? "" : dataClassOfProcess.getName();
      return this;
    }

    public Builder kind(ProcessKind processKind) {
      this.kind = processKind == null ? ProcessKind.NORMAL : processKind;
      return this;
    }

    public ProcessCreator toCreator() {
      return new ProcessCreator(new CreateParameters(name, folder(), dataClass, kind));
    }

    private String folder() {
      String ns = namespace.replace('\\', '/');
      if (ns.startsWith("/" + project.getName() + "/") || ns.equals("/" + project.getName())) {
        ns = ns.substring(project.getName().length() + 1);
      } else if (!ns.contains("/")) {
        ns = ns.replace('.', '/');
      }
      while (ns.startsWith("/")) {
        ns = ns.substring(1);
      }
      while (ns.endsWith("/")) {
        ns = ns.substring(0, ns.length() - 1);
      }
      return ns;
    }
  }
}

package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.diagram.color.ColorVars;
import ch.veltavan.ivy.process.model.value.FullQualifiedName;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.project.model.Project;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the platform's top-level process (one {@code .p.json} file): GUID, name, namespace,
 * kind, data class, view permission and colour table, plus its elements and diagram.
 */
public class Process extends BaseProcess {

  private String guid;
  private String namespace = "";
  private ProcessKind kind = ProcessKind.NORMAL;
  private String dataClass = "";
  private boolean viewAllowed = true;
  private ColorVars colors = ColorVars.EMPTY;
  private Project project;

  public Process(String guid) {
    this.guid = guid == null ? newGuid() : guid;
  }

  /** 16 upper-case hex digits. */
  public static String newGuid() {
    return String.format("%016X", ThreadLocalRandom.current().nextLong());
  }

  @Override
  public PID getPid() {
    return PID.of(guid);
  }

  public String getGuid() {
    return guid;
  }

  @Override
  public Process getRootProcess() {
    return this;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace == null ? "" : namespace;
  }

  public FullQualifiedName getFullQualifiedName() {
    return new FullQualifiedName(namespace, getName());
  }

  public ProcessKind getKind() {
    return kind;
  }

  public void setKind(ProcessKind kind) {
    this.kind = kind == null ? ProcessKind.NORMAL : kind;
  }

  public DataType getDataType() {
    return new DataType(dataClass);
  }

  public void setDataClass(String dataClass) {
    this.dataClass = dataClass == null ? "" : dataClass;
  }

  public Permissions getPermissions() {
    return new Permissions(viewAllowed);
  }

  public void setViewAllowed(boolean viewAllowed) {
    this.viewAllowed = viewAllowed;
  }

  public ColorVars getColors() {
    return colors;
  }

  public void setColors(ColorVars colors) {
    this.colors = colors == null ? ColorVars.EMPTY : colors;
  }

  /** Set by the process manager when the process is read from a project file. */
  public void setProject(Project project) {
    this.project = project;
  }

  /** The project the process was read from; null for in-memory processes. */
  public Project project() {
    return project;
  }

  /** The data class of the process, e.g. "demo.Data". */
  public record DataType(String rawType) {
    public String getRawType() {
      return rawType;
    }
  }

  /** Process-level permissions. */
  public record Permissions(boolean viewAllowed) {
    public boolean isViewAllowed() {
      return viewAllowed;
    }
  }
}

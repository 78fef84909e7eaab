package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's element search over one or more processes: filter by PID, type and
 * tag; {@code find} looks at the processes' own elements, {@code findDeep} also inside embedded
 * subprocesses.
 */
public final class ProcessSearch<T extends BaseElement> {

  private final List<? extends BaseProcess> processes;
  private final Class<T> type;
  private PID pid;
  private String tag;

  public ProcessSearch(List<? extends BaseProcess> processes, Class<T> type) {
    this.processes = processes;
    this.type = type;
  }

  public ProcessSearch<T> pid(PID searchedPid) {
    this.pid = searchedPid;
    return this;
  }

  public <X extends BaseElement> ProcessSearch<X> type(Class<X> searchedType) {
    var search = new ProcessSearch<>(processes, searchedType);
    search.pid = pid;
    search.tag = tag;
    return search;
  }

  public ProcessSearch<T> tag(String searchedTag) {
    this.tag = searchedTag;
    return this;
  }

  public List<T> find() {
    return collect(false, false);
  }

  public List<T> findDeep() {
    return collect(true, false);
  }

  public T findOne() {
    var found = collect(false, true);
    return found.isEmpty() ? null : found.get(0);
  }

  public T findOneDeep() {
    var found = collect(true, true);
    return found.isEmpty() ? null : found.get(0);
  }

  private List<T> collect(boolean deep, boolean firstOnly) {
    var result = new ArrayList<T>();
    for (BaseProcess process : processes) {
      collect(process, deep, firstOnly, result);
      if (firstOnly && !result.isEmpty()) {
        break;
      }
    }
    return result;
  }

  private void collect(BaseProcess process, boolean deep, boolean firstOnly, List<T> result) {
    // a pid outside this container cannot match anything in it
    if (pid != null && !pid.isChildOf(process.getPid())) {
      return;
    }
    for (HierarchicElement element : process.getElements()) {
      if (matches(element)) {
        result.add(type.cast(element));
        if (firstOnly) {
          return;
        }
      }
      if (deep && element instanceof EmbeddedProcessElement embedded) {
        collect(embedded.getEmbeddedProcess(), true, firstOnly, result);
        if (firstOnly && !result.isEmpty()) {
          return;
        }
      }
    }
  }

  private boolean matches(HierarchicElement element) {
    return type.isInstance(element)
            && (pid == null || pid.equals(element.getPid()))
            && (tag == null || element.hasTag(tag));
  }
}

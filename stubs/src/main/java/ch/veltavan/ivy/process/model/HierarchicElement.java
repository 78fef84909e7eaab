package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.value.PID;

/**
 * Stand-in for the platform's element that sits inside a process (node or connector). Its PID is
 * the PID of the process (or embedded subprocess) holding it plus its own id.
 */
public abstract class HierarchicElement extends BaseElement {

  private String id;
  private BaseProcess parent;

  /** The element's own id inside its process, e.g. "f3". */
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /** The process or embedded subprocess holding the element. */
  public BaseProcess getParent() {
    return parent;
  }

  void setParent(BaseProcess parent) {
    this.parent = parent;
  }

  @Override
  public PID getPid() {
    if (parent == null) {
      throw new IllegalStateException("Element '" + id + "' is not part of a process");
    }
    return parent.getPid().createChild(id);
  }

  @Override
  public Process getRootProcess() {
    return parent == null ? null : parent.getRootProcess();
  }

  /** Removes the element from its process. */
  public void remove() {
    if (parent != null) {
      parent.remove(this);
    }
  }
}

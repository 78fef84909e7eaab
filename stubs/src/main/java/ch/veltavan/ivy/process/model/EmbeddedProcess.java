package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.value.PID;

/**
 * Stand-in for the platform's embedded subprocess content, a process inside its element: it shares
 * its PID, name and project with its element and root process.
 */
public class EmbeddedProcess extends Process {

  private final EmbeddedProcessElement owner;

  public EmbeddedProcess(EmbeddedProcessElement owner) {
    super(null);
    this.owner = owner;
  }

  public EmbeddedProcessElement getEmbeddedProcessElement() {
    return owner;
  }

  @Override
  public PID getPid() {
    return owner.getPid();
  }

  @Override
  public Process getRootProcess() {
    return owner.getRootProcess();
  }

  @Override
  public ch.veltavan.ivy.project.model.Project project() {
    return getRootProcess().project();
  }

  @Override
  public String getName() {
    return owner.getName();
  }

  @Override
  public void setName(String name) {
    owner.setName(name);
  }
}

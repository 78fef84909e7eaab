package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.value.PID;

/** Stand-in for the platform's embedded subprocess content; it shares its PID with its element. */
public class EmbeddedProcess extends BaseProcess {

  private final EmbeddedProcessElement owner;

  public EmbeddedProcess(EmbeddedProcessElement owner) {
    this.owner = owner;
  }

  public EmbeddedProcessElement getEmbeddingElement() {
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
  public String getName() {
    return owner.getName();
  }

  @Override
  public void setName(String name) {
    owner.setName(name);
  }
}

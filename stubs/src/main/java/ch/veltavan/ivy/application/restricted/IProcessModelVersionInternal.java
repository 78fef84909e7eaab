package ch.veltavan.ivy.application.restricted;

import ch.veltavan.ivy.application.IProcessModelVersion;

import org.eclipse.core.resources.IProject;

/** Stand-in for the platform's internal view of a process model version: its workspace project. */
public final class IProcessModelVersionInternal {

  private final IProcessModelVersion pmv;

  private IProcessModelVersionInternal(IProcessModelVersion pmv) {
    this.pmv = pmv;
  }

  public static IProcessModelVersionInternal of(IProcessModelVersion pmv) {
    return new IProcessModelVersionInternal(pmv);
  }

  public IProject getEclipseProject() {
    return pmv.project().getEclipseProject();
  }
}

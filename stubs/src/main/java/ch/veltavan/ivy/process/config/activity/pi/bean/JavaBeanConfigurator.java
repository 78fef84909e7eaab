package ch.veltavan.ivy.process.config.activity.pi.bean;

/** Stand-in for the platform's bean configurator: the interfaces program elements implement. */
public final class JavaBeanConfigurator {

  private JavaBeanConfigurator() {}

  /** Program interface kinds by the interface a bean implements. */
  public static final class PI {
    /** Beans a program activity runs. */
    public static final String ACTIVITY = "ch.veltavan.ivy.process.extension.program.activity.ProgramActivity";

    private PI() {}
  }
}

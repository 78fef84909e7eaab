package ch.veltavan.ivy.security.exec;

/**
 * Stand-in for the platform's "run as system" helper: the stand-ins check no permissions, so the
 * code just runs.
 */
public final class Sudo {

  private Sudo() {}

  public static void run(Runnable runnable) {
    runnable.run();
  }
}

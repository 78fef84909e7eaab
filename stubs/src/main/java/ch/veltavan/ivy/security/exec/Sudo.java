package ch.veltavan.ivy.security.exec;

import java.util.concurrent.Callable;

/**
 * Stand-in for the platform's "run as system" helper: runs code with the permission checks of the
 * current thread lifted; {@link #isActive()} tells code that checks permissions. Calls nest.
 */
public final class Sudo {

  private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

  private Sudo() {}

  public static void run(Runnable runnable) {
    call(() -> {
      runnable.run();
      return null;
    });
  }

  /** Checked exceptions of the callable are rethrown unchanged. */
  public static <T> T call(Callable<T> callable) {
    DEPTH.set(DEPTH.get() + 1);
    try {
      return callable.call();
    } catch (RuntimeException ex) {
      throw ex;
    } catch (Exception ex) {
      throw Sudo.<RuntimeException>sneaky(ex);
    } finally {
      DEPTH.set(DEPTH.get() - 1);
    }
  }

  public static boolean isActive() {
    return DEPTH.get() > 0;
  }

  @SuppressWarnings("unchecked")
  private static <E extends Exception> E sneaky(Exception ex) throws E {
    throw (E) ex;
  }
}

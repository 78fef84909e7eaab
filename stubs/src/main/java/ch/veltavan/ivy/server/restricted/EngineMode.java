package ch.veltavan.ivy.server.restricted;

import ch.veltavan.stubs.debug.DebugCore;

/**
 * Stand-in for the platform's engine mode: whether the engine runs embedded in the designer. Read
 * from the system property {@code ivy.engine.designer} ("true" means designer mode) unless a test
 * set it with {@link #setEmbeddedInDesigner(Boolean)}. In designer mode the debug core runs, as in
 * the designer ({@link DebugCore}).
 */
public final class EngineMode {

  private static volatile Boolean override;

  private EngineMode() {}

  public static boolean isEmbeddedInDesigner() {
    Boolean set = override;
    boolean designer = set != null ? set : Boolean.getBoolean("ivy.engine.designer");
    if (designer) {
      DebugCore.start();
    }
    return designer;
  }

  /** Fixes the mode; null goes back to the system property. */
  public static void setEmbeddedInDesigner(Boolean designer) {
    override = designer;
  }
}

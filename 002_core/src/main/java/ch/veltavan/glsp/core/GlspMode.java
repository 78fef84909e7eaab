/*
 * Reports test mode from the system property glsp.test.mode, which is true only when that property
 * is set to "true", ignoring case.
 */
package ch.veltavan.glsp.core;

public class GlspMode {

  private GlspMode() {}

  public static boolean isTestModeActive() {
    return Boolean.getBoolean("glsp.test.mode");
  }

}

package ch.veltavan.ivy.security.restricted;

import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.server.restricted.EngineMode;

/** Stand-in for the platform's internal view of a security context: mode checks. */
public interface ISecurityContextInternal extends ISecurityContext {

  /** A null context is not in dev mode. */
  static boolean isDevMode(ISecurityContext context) {
    return context != null && context.isDevMode();
  }

  static boolean isDesignerOrDevMode(ISecurityContext context) {
    return EngineMode.isEmbeddedInDesigner() || isDevMode(context);
  }
}

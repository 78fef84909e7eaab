package ch.veltavan.ivy.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's security context repository: contexts are known by name and made
 * on first use; the default one is named {@code default}. Two lookups of one name give the same
 * instance.
 */
public final class ISecurityContextRepository {

  public static final String DEFAULT = "default";

  private static final ISecurityContextRepository INSTANCE = new ISecurityContextRepository();

  private final Map<String, ISecurityContext> contexts = new ConcurrentHashMap<>();

  private record SecurityContext(String getName) implements ISecurityContext {}

  public static ISecurityContextRepository instance() {
    return INSTANCE;
  }

  public ISecurityContext getDefault() {
    return get(DEFAULT);
  }

  /** The context of that name, made on first use. */
  public ISecurityContext get(String name) {
    return contexts.computeIfAbsent(name, SecurityContext::new);
  }
}

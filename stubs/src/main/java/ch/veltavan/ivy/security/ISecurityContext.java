package ch.veltavan.ivy.security;

import java.util.Arrays;

/**
 * Stand-in for the platform's security context: a named realm of users and applications. Dev mode
 * is a setting: the system property {@code ivy.security.devMode} lists the context names in dev
 * mode, comma separated ({@code true} or {@code *} for all).
 */
public interface ISecurityContext {

  String getName();

  /** Whether this context runs in dev mode (see the class comment). */
  default boolean isDevMode() {
    String setting = System.getProperty("ivy.security.devMode", "");
    return Arrays.stream(setting.split(","))
            .map(String::trim)
            .anyMatch(entry -> entry.equals("true") || entry.equals("*") || entry.equals(getName()));
  }
}

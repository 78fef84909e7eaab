package ch.veltavan.ivy.request;

import java.net.URI;

/**
 * Stand-in for the platform's resolver of the engine's own address. The external base URI is the
 * system property {@code ivy.engine.externalUri}; without it {@code http://localhost:<port>} with
 * the port from {@code ivy.engine.port} (default 8080). A trailing '/' is dropped.
 */
public final class EngineUriResolver {

  private static final EngineUriResolver INSTANCE = new EngineUriResolver();

  public static EngineUriResolver instance() {
    return INSTANCE;
  }

  public URI external() {
    String uri = System.getProperty("ivy.engine.externalUri");
    if (uri == null || uri.isBlank()) {
      uri = "http://localhost:" + Integer.parseInt(System.getProperty("ivy.engine.port", "8080").trim());
    }
    uri = uri.trim();
    while (uri.endsWith("/")) {
      uri = uri.substring(0, uri.length() - 1);
    }
    return URI.create(uri);
  }
}

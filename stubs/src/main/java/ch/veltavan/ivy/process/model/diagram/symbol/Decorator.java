package ch.veltavan.ivy.process.model.diagram.symbol;

import java.net.URI;
import java.util.Objects;

/**
 * Stand-in for the platform's shape decorator (icon): a URI. "std:&lt;TypeId&gt;" is a type's
 * standard icon, "res:/..." a project resource, "ext:..." an extension type icon, "none:none"
 * (read also from "none:") none.
 */
public final class Decorator {

  public static final Decorator NO_DECORATOR = new Decorator(URI.create("none:none"));

  private final URI uri;

  private Decorator(URI uri) {
    this.uri = uri;
  }

  public static Decorator standard(String typeId) {
    return new Decorator(URI.create("std:" + typeId));
  }

  /** A project resource, e.g. "webContent/icons/a.png" gives "res:/webContent/icons/a.png". */
  public static Decorator resource(String projectPath) {
    String path = projectPath.replace('\\', '/');
    while (path.startsWith("/")) {
      path = path.substring(1);
    }
    return new Decorator(URI.create("res:/" + path.replace(" ", "%20")));
  }

  public static Decorator fromUriString(String uri) {
    if (uri == null || uri.isBlank() || "none:".equals(uri)) {
      return NO_DECORATOR;
    }
    return new Decorator(URI.create(uri.trim()));
  }

  public URI uri() {
    return uri;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Decorator d && Objects.equals(d.uri, uri);
  }

  @Override
  public int hashCode() {
    return uri.hashCode();
  }

  @Override
  public String toString() {
    return uri.toString();
  }
}

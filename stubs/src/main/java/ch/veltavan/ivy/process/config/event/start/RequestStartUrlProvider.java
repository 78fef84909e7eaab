package ch.veltavan.ivy.process.config.event.start;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.request.EngineUriResolver;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform's start-link builder: the URL that starts a process at a request start
 * on the engine is
 * {@code <external engine URI><application context path>/pro/<project>/<request path>}, the request
 * path being the start's "&lt;process guid&gt;/&lt;link name&gt;" (e.g. ".../start.ivp").
 */
public final class RequestStartUrlProvider {

  private RequestStartUrlProvider() {}

  /** Null when there is no start or no process model version to address it in. */
  public static URI toProcessStartUri(RequestStart start, IProcessModelVersion pmv) {
    if (start == null || pmv == null) {
      return null;
    }
    var url = new StringBuilder(EngineUriResolver.instance().external().toASCIIString())
            .append(pmv.getApplication().getContextPath())
            .append("/pro/").append(encode(pmv.project().getName()));
    for (String segment : start.getRequestPath().split("/")) {
      url.append('/').append(encode(segment));
    }
    return URI.create(url.toString());
  }

  private static String encode(String segment) {
    return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
  }
}

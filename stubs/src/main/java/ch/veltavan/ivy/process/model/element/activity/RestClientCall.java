package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.activity.value.RestTarget;

import java.util.UUID;

/** Stand-in for the platform's REST client call; config "clientId" (UUID of the REST client), "path". */
public class RestClientCall extends Activity {

  public RestTarget getTarget() {
    String id = attr("clientId");
    return new RestTarget(id.isEmpty() ? null : UUID.fromString(id), attr("path"));
  }

  public void setTarget(RestTarget target) {
    attr("clientId", target == null || target.getClientId() == null ? null : target.getClientId().toString());
    attr("path", target == null ? null : target.path());
  }
}

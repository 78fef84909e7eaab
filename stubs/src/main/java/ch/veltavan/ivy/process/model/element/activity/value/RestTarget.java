package ch.veltavan.ivy.process.model.element.activity.value;

import java.util.UUID;

/** Stand-in for the platform's REST call target: client id and resource path. */
public record RestTarget(UUID clientId, String path) {

  public UUID getClientId() {
    return clientId;
  }

  public RestTarget setClientId(UUID id) {
    return new RestTarget(id, path);
  }
}

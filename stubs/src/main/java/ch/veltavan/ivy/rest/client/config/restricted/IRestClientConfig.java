package ch.veltavan.ivy.rest.client.config.restricted;

import java.net.URI;
import java.util.UUID;

/**
 * Stand-in for the platform's REST client configuration: one entry of a project's
 * {@code config/rest-clients.json} (form in {@link IProjectRestClientsManager}).
 */
public record IRestClientConfig(UUID getId, String getName, String getUri, String getDescription, URI getIcon) {}

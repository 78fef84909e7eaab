package ch.veltavan.ivy.rest.client.config.restricted;

import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ProjectRelationSearchScope;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the platform's REST client manager of a project. A project's REST clients are read
 * from {@code config/rest-clients.json}:
 * <pre>
 * {"restClients": [{"id": "5f1d...-uuid", "name": "petstore", "uri": "https://petstore.example/api",
 *                   "description": "optional", "icon": "res:/webContent/icons/pet.png (optional)"}]}
 * </pre>
 * A project without the file has no REST clients.
 */
public final class IProjectRestClientsManager {

  public static final String FILE = "config/rest-clients.json";

  private final Project project;

  private IProjectRestClientsManager(Project project) {
    this.project = project;
  }

  public static IProjectRestClientsManager of(Project project) {
    return new IProjectRestClientsManager(project);
  }

  /** The REST client file of one project. */
  public record RestClientsModel(List<IRestClientConfig> getRestClients) {}

  /** The REST client files of several projects. */
  public record RestClientsModels(List<RestClientsModel> getModels) {}

  /** This project's clients, then those of all required projects; projects without the file are left out. */
  public RestClientsModels getDataModels(ProjectRelationSearchScope scope) throws ResourceDataModelException {
    var models = new ArrayList<RestClientsModel>();
    for (Project candidate : Stream.concat(Stream.of(project), project.getAllRequiredProjects().stream()).toList()) {
      IFile file = candidate.getEclipseProject().getFile(FILE);
      if (file.exists()) {
        models.add(new RestClientsModel(read(file)));
      }
    }
    return new RestClientsModels(models);
  }

  private static List<IRestClientConfig> read(IFile file) throws ResourceDataModelException {
    try (InputStream in = file.getContents()) {
      JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
      var clients = new ArrayList<IRestClientConfig>();
      JsonElement entries = json.get("restClients");
      if (entries != null) {
        for (JsonElement entry : entries.getAsJsonArray()) {
          JsonObject client = entry.getAsJsonObject();
          clients.add(new IRestClientConfig(UUID.fromString(client.get("id").getAsString()),
                  client.get("name").getAsString(),
                  text(client, "uri"),
                  text(client, "description"),
                  client.has("icon") ? URI.create(client.get("icon").getAsString()) : null));
        }
      }
      return clients;
    } catch (Exception ex) {
      throw new ResourceDataModelException("Cannot read REST clients from " + file.getFullPath() + ": " + ex.getMessage(), ex);
    }
  }

  private static String text(JsonObject json, String key) {
    return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
  }
}

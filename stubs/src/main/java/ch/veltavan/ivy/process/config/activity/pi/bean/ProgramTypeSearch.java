package ch.veltavan.ivy.process.config.activity.pi.bean;

import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the platform's search of program bean classes. With no Java model here, a project
 * lists its program beans in {@code config/programs.json}:
 * <pre>
 * {"programs": [{"type": "com.acme.MyBean",                         // qualified class name
 *                "implements": ["ch.veltavan.ivy.process.extension.program.activity.ProgramActivity"],
 *                "icon": "/webContent/icons/bean.png"}]}          // optional, project path
 * </pre>
 */
public final class ProgramTypeSearch {

  public static final String FILE = "config/programs.json";

  /** A class found: its qualified name, e.g. "com.acme.MyBean". */
  public record JavaType(String qualified) {
    public String simple() {
      return qualified.substring(qualified.lastIndexOf('.') + 1);
    }

    /** "" for the default package. */
    public String pkg() {
      int dot = qualified.lastIndexOf('.');
      return dot < 0 ? "" : qualified.substring(0, dot);
    }
  }

  private final Project project;

  public ProgramTypeSearch(Project project) {
    this.project = project;
  }

  /** The beans implementing that interface in this project and all required ones, in that order. */
  public List<JavaType> findImplementationsDeep(String interfaceName) throws ResourceDataModelException {
    var found = new ArrayList<JavaType>();
    for (JsonObject program : programsDeep(project)) {
      JsonElement implemented = program.get("implements");
      if (implemented != null && implemented.isJsonArray()
              && implemented.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(interfaceName))) {
        found.add(new JavaType(program.get("type").getAsString()));
      }
    }
    return found;
  }

  /** The entries of the project's and its required projects' programs.json files. */
  static List<JsonObject> programsDeep(Project project) throws ResourceDataModelException {
    var programs = new ArrayList<JsonObject>();
    for (Project candidate : Stream.concat(Stream.of(project), project.getAllRequiredProjects().stream()).toList()) {
      IFile file = candidate.getEclipseProject().getFile(FILE);
      if (!file.exists()) {
        continue;
      }
      try (InputStream in = file.getContents()) {
        JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (json.has("programs")) {
          json.getAsJsonArray("programs").forEach(entry -> programs.add(entry.getAsJsonObject()));
        }
      } catch (Exception ex) {
        throw new ResourceDataModelException("Cannot read program beans from " + file.getFullPath() + ": " + ex.getMessage(), ex);
      }
    }
    return programs;
  }
}

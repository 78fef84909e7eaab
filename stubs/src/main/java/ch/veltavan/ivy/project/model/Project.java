package ch.veltavan.ivy.project.model;

import ch.veltavan.stubs.resources.WorkspaceFolder;
import ch.veltavan.util.io.resource.ResourceFileSystem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Stand-in for the platform's project model: one project folder of the workspace, described by its
 * {@code project.json}:
 * <pre>
 * {"name": "demo",                  // informational; the project's name is its folder's name
 *  "application": "designer",       // application of its process model version (default "designer")
 *  "version": "1",                  // name of its process model version (default "1")
 *  "securityContext": "default",    // security context of the application (default "default")
 *  "groupId": "demo",               // default: the project's name
 *  "dataClassNamespace": "demo",    // default namespace of data classes (default: groupId)
 *  "dependsOn": ["other"]}          // names of required projects (default none)
 * </pre>
 * All fields are optional. The file is read on every call, so edits show at once. Two instances
 * for the same folder are equal.
 */
public final class Project {

  private final IProject eclipseProject;

  private Project(IProject eclipseProject) {
    this.eclipseProject = eclipseProject;
  }

  public static Project of(IProject eclipseProject) {
    if (eclipseProject == null) {
      throw new IllegalArgumentException("no project given");
    }
    return new Project(eclipseProject);
  }

  /** The workspace project of that name, or null when there is none. */
  public static Project find(String name) {
    IProject project = WorkspaceFolder.project(name);
    return project.exists() ? new Project(project) : null;
  }

  /** All projects of the workspace, sorted by name. */
  public static List<Project> all() {
    return WorkspaceFolder.projects().stream().map(Project::new).toList();
  }

  public IProject getEclipseProject() {
    return eclipseProject;
  }

  public String getName() {
    return eclipseProject.getName();
  }

  /** The project's folder on disk. */
  public Path folder() {
    return Path.of(eclipseProject.getLocation().toOSString());
  }

  /** Files and folders of the project, addressed from its folder. */
  public ResourceFileSystem fs() {
    return new ResourceFileSystem(folder());
  }

  public String getApplicationName() {
    return text("application", "designer");
  }

  public String getVersionName() {
    return text("version", "1");
  }

  public String getSecurityContextName() {
    return text("securityContext", null);
  }

  public String getGroupId() {
    return text("groupId", getName());
  }

  public String getDataClassNamespace() {
    return text("dataClassNamespace", getGroupId());
  }

  /** The projects this one names in "dependsOn" and that exist in the workspace, in that order. */
  public List<Project> getRequiredProjects() {
    JsonElement dependsOn = description().get("dependsOn");
    List<Project> required = new ArrayList<>();
    if (dependsOn != null && dependsOn.isJsonArray()) {
      for (JsonElement name : dependsOn.getAsJsonArray()) {
        Project project = find(name.getAsString());
        if (project != null && !project.equals(this)) {
          required.add(project);
        }
      }
    }
    return required;
  }

  /** Direct and indirect required projects, breadth first, each once, this one excluded. */
  public List<Project> getAllRequiredProjects() {
    Set<Project> all = new LinkedHashSet<>();
    Deque<Project> open = new ArrayDeque<>(List.of(this));
    while (!open.isEmpty()) {
      for (Project required : open.poll().getRequiredProjects()) {
        if (!required.equals(this) && all.add(required)) {
          open.add(required);
        }
      }
    }
    return List.copyOf(all);
  }

  /** The projects that require this one directly or indirectly, sorted by name. */
  public List<Project> getAllDependentProjects() {
    return all().stream().filter(project -> project.getAllRequiredProjects().contains(this)).toList();
  }

  private String text(String key, String fallback) {
    JsonElement value = description().get(key);
    return value != null && value.isJsonPrimitive() && !value.getAsString().isBlank() ? value.getAsString() : fallback;
  }

  private JsonObject description() {
    Path file = folder().resolve(WorkspaceFolder.PROJECT_FILE);
    if (!Files.isRegularFile(file)) {
      return new JsonObject();
    }
    try {
      JsonElement json = JsonParser.parseString(Files.readString(file));
      if (!json.isJsonObject()) {
        throw new IllegalStateException(file + " does not hold a JSON object");
      }
      return json.getAsJsonObject();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Project project && project.eclipseProject.equals(eclipseProject);
  }

  @Override
  public int hashCode() {
    return eclipseProject.hashCode();
  }

  @Override
  public String toString() {
    return "Project " + getName();
  }
}

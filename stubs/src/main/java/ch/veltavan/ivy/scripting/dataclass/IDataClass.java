package ch.veltavan.ivy.scripting.dataclass;

import ch.veltavan.ivy.project.model.Project;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the platform's data class: a file {@code dataclasses/<fully.qualified.Name>.d.json}
 * of a project (see {@link IProjectDataClassManager}) holding
 * <pre>
 * {"description": "...", "fields": [{"name": "count", "type": "Integer"}, ...]}
 * </pre>
 * Both members are optional. The name comes from the file name.
 */
public final class IDataClass {

  /** One field of a data class. */
  public record Field(String name, String type) {}

  private final Project project;
  private final String name;
  private final IFile file;

  IDataClass(Project project, String name, IFile file) {
    this.project = project;
    this.name = name;
    this.file = file;
  }

  /** The fully qualified name. */
  public String getName() {
    return name;
  }

  public Project project() {
    return project;
  }

  public IFile getResource() {
    return file;
  }

  public List<Field> getFields() {
    JsonElement fields = read().get("fields");
    List<Field> result = new ArrayList<>();
    if (fields != null && fields.isJsonArray()) {
      for (JsonElement field : fields.getAsJsonArray()) {
        JsonObject object = field.getAsJsonObject();
        result.add(new Field(object.get("name").getAsString(),
                object.has("type") ? object.get("type").getAsString() : "Object"));
      }
    }
    return result;
  }

  private JsonObject read() {
    try (InputStream in = file.getContents()) {
      JsonElement json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    } catch (CoreException | IOException ex) {
      throw new IllegalStateException("Cannot read data class " + name + " from " + file.getFullPath(), ex);
    }
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof IDataClass dataClass && dataClass.file.equals(file);
  }

  @Override
  public int hashCode() {
    return Objects.hash(file);
  }

  @Override
  public String toString() {
    return "DataClass " + name;
  }
}

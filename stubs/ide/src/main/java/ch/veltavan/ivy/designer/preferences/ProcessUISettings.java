package ch.veltavan.ivy.designer.preferences;

import ch.veltavan.ivy.project.IIvyProject;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for the designer's process editor preferences of a project. */
public final class ProcessUISettings
{
  public static final class Editor
  {
    /** The field {@code "showGrid": true} of the project's {@code project.json}. */
    public static boolean isShowGridEnabled(IIvyProject project)
    {
      Path file = project.getProject().getLocation().toFile().toPath().resolve("project.json");
      try
      {
        var json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        return json.has("showGrid") && json.get("showGrid").getAsBoolean();
      }
      catch (Exception ex)
      {
        return false;
      }
    }
  }
}

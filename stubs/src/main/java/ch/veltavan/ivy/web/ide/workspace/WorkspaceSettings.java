package ch.veltavan.ivy.web.ide.workspace;

import ch.veltavan.ivy.bpm.engine.animation.AnimationFollowMode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Stand-in for the web IDE's workspace settings. Read on every call, so edits apply at once:
 * <ol>
 * <li>the file {@code <workspace>/workspace-settings.json}, e.g.
 * {@code {"animation":{"animate":true,"followMode":"FOLLOW_ALL_PROCESSES"}}}
 * (every field optional);</li>
 * <li>system properties, which win over the file: {@code ivy.animation.animate} (true/false) and
 * {@code ivy.animation.followMode} (an {@link AnimationFollowMode} name).</li>
 * </ol>
 * Defaults: animate on, FOLLOW_ALL_PROCESSES.
 */
public class WorkspaceSettings
{
  public static final String FILE_NAME = "workspace-settings.json";

  private final Path folder;

  public WorkspaceSettings(Path folder)
  {
    this.folder = folder;
  }

  public AnimationSettings animationSettings()
  {
    JsonObject file = readFile();
    JsonObject animation = file.has("animation") ? file.getAsJsonObject("animation") : new JsonObject();
    boolean animate = Boolean.parseBoolean(setting("ivy.animation.animate", animation, "animate", "true"));
    var mode = AnimationFollowMode.valueOf(setting("ivy.animation.followMode", animation, "followMode",
            AnimationFollowMode.FOLLOW_ALL_PROCESSES.name()).trim().toUpperCase(Locale.ROOT));
    return new AnimationSettings(animate, mode);
  }

  private static String setting(String property, JsonObject json, String field, String defaultValue)
  {
    String value = System.getProperty(property);
    if (value != null)
    {
      return value;
    }
    return json.has(field) ? json.get(field).getAsString() : defaultValue;
  }

  private JsonObject readFile()
  {
    Path file = folder.resolve(FILE_NAME);
    if (!Files.isRegularFile(file))
    {
      return new JsonObject();
    }
    try
    {
      return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }
    catch (IOException ex)
    {
      throw new UncheckedIOException(ex);
    }
  }
}

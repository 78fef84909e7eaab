package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.value.PID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's process model base: anything with a PID, a name and a description.
 * Type-specific settings of an element live in its {@code config} JSON object, which the typed
 * getters of the element classes read and which {@code JsonProc} stores as it is.
 */
public abstract class BaseElement {

  private String name = "";
  private String description = "";
  private JsonObject config = new JsonObject();

  public abstract PID getPid();

  /** The top-level process this element belongs to. */
  public abstract Process getRootProcess();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name == null ? "" : name;
  }

  /** Display forms of the element. */
  public Format format() {
    return new Format(this);
  }

  public record Format(BaseElement element) {
    /** The name, or the raw PID when the name is blank. */
    public String nameOrPid() {
      return element.getName().isBlank() ? element.getPid().getRawPid() : element.getName();
    }
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description == null ? "" : description;
  }

  /** The element's type-specific settings (live object). */
  public JsonObject getConfig() {
    return config;
  }

  public void setConfig(JsonObject config) {
    this.config = config == null ? new JsonObject() : config;
  }

  /** Tags from the config array "tags". */
  public List<String> getTags() {
    return strings("tags");
  }

  public boolean hasTag(String tag) {
    return getTags().contains(tag);
  }

  protected String attr(String key) {
    JsonElement value = config.get(key);
    return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
  }

  protected void attr(String key, String value) {
    if (value == null || value.isEmpty()) {
      config.remove(key);
    } else {
      config.addProperty(key, value);
    }
  }

  protected boolean flag(String key, boolean fallback) {
    JsonElement value = config.get(key);
    return value == null || !value.isJsonPrimitive() ? fallback : value.getAsBoolean();
  }

  protected JsonObject object(String key) {
    JsonElement value = config.get(key);
    return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
  }

  protected List<String> strings(String key) {
    JsonElement value = config.get(key);
    return strings(value);
  }

  protected static List<String> strings(JsonElement value) {
    var result = new ArrayList<String>();
    if (value != null && value.isJsonArray()) {
      value.getAsJsonArray().forEach(e -> result.add(e.getAsString()));
    } else if (value != null && value.isJsonPrimitive()) {
      result.add(value.getAsString());
    }
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + getPid() + " '" + name + "']";
  }
}

package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.process.model.element.TaskModifier;
import ch.veltavan.ivy.process.model.element.value.RequiredPermissions;
import ch.veltavan.ivy.process.model.element.value.task.Responsible;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's request start (a start reachable by URL). Config: "anonymous"
 * (default true), "roles" (array), "triggerable" (default false), "tasks" (array of
 * {"name", "roles", "script"}). The element name is the start's link name, e.g. "start.ivp".
 */
public class RequestStart extends StartEvent implements ProtectedStart, TaskModifier {

  @Override
  public RequiredPermissions getRequiredPermissions() {
    return new RequiredPermissions(flag("anonymous", true), strings("roles"));
  }

  public boolean isTriggerable() {
    return flag("triggerable", false);
  }

  @Override
  public List<TaskConfig> getAllTaskConfigs() {
    var result = new ArrayList<TaskConfig>();
    JsonElement tasks = getConfig().get("tasks");
    if (tasks != null && tasks.isJsonArray()) {
      for (JsonElement task : tasks.getAsJsonArray()) {
        JsonObject t = task.getAsJsonObject();
        String script = t.has("script") ? t.get("script").getAsString() : null;
        List<String> roles = t.has("roles") ? strings(t.get("roles")) : null;
        String name = t.has("name") ? t.get("name").getAsString() : "";
        result.add(new TaskConfig(name, new Responsible(roles, script)));
      }
    }
    return result;
  }

  /** The start's request path: "&lt;processGuid&gt;/&lt;name&gt;". */
  public String getRequestPath() {
    return getRootProcess().getGuid() + "/" + getName();
  }
}

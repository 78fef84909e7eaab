package ch.veltavan.ivy.scripting.dataclass.resource;

import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.ivy.scripting.dataclass.IDataClass;
import ch.veltavan.ivy.scripting.dataclass.IProjectDataClassManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the platform's data class wizard logic: writes a new data class file in the
 * manager's project (form in {@link IDataClass}).
 */
public final class DataClassCreator {

  private final IProjectDataClassManager manager;
  private final String name;
  private final List<IDataClass.Field> fields;

  public DataClassCreator(IProjectDataClassManager manager, String fullyQualifiedName, List<IDataClass.Field> fields) {
    this.manager = manager;
    this.name = fullyQualifiedName;
    this.fields = List.copyOf(fields);
  }

  /** Fails when the project already has a data class of that name. */
  public IDataClass createDataModel() throws ResourceDataModelException {
    var dataClass = manager.dataClass(name);
    if (dataClass.getResource().exists()) {
      throw new ResourceDataModelException("Data class " + name + " exists already in " + manager.project().getName());
    }
    var json = new JsonObject();
    json.addProperty("description", "");
    var fieldsJson = new JsonArray();
    for (IDataClass.Field field : fields) {
      var fieldJson = new JsonObject();
      fieldJson.addProperty("name", field.name());
      fieldJson.addProperty("type", field.type());
      fieldsJson.add(fieldJson);
    }
    json.add("fields", fieldsJson);
    byte[] content = (new GsonBuilder().setPrettyPrinting().create().toJson(json) + "\n").getBytes(StandardCharsets.UTF_8);
    try {
      dataClass.getResource().create(new ByteArrayInputStream(content), true, null);
    } catch (CoreException ex) {
      throw new ResourceDataModelException("Cannot create data class " + name, ex);
    }
    return dataClass;
  }
}

package ch.veltavan.ivy.scripting.dataclass.resource;

import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.ivy.scripting.dataclass.IDataClass;
import ch.veltavan.ivy.scripting.dataclass.IProjectDataClassManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the platform's data class wizard logic: writes a new data class file in the
 * manager's project (see {@link IDataClass}); the fields it is given are not written, as the
 * stand-in reads no file members.
 */
public final class DataClassCreator {

  private final IProjectDataClassManager manager;
  private final String name;

  public DataClassCreator(IProjectDataClassManager manager, String fullyQualifiedName, List<?> fields) {
    this.manager = manager;
    this.name = fullyQualifiedName;
  }

  /** Fails when the project already has a data class of that name. */
  public IDataClass createDataModel() throws ResourceDataModelException {
    var dataClass = manager.dataClass(name);
    if (dataClass.getResource().exists()) {
      throw new ResourceDataModelException("Data class " + name + " exists already in " + manager.project().getName());
    }
    try {
      dataClass.getResource().create(new ByteArrayInputStream("{}\n".getBytes(StandardCharsets.UTF_8)), true, null);
    } catch (CoreException ex) {
      throw new ResourceDataModelException("Cannot create data class " + name, ex);
    }
    return dataClass;
  }
}

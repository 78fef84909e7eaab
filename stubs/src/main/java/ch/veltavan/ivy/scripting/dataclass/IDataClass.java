package ch.veltavan.ivy.scripting.dataclass;

import java.util.Objects;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the platform's data class: a file {@code dataclasses/<fully.qualified.Name>.d.json}
 * of a project (see {@link IProjectDataClassManager}). The name comes from the file name.
 */
public final class IDataClass {

  private final String name;
  private final IFile file;

  IDataClass(String name, IFile file) {
    this.name = name;
    this.file = file;
  }

  /** The fully qualified name. */
  public String getName() {
    return name;
  }

  public IFile getResource() {
    return file;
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

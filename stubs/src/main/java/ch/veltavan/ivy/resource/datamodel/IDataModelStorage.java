package ch.veltavan.ivy.resource.datamodel;

import org.eclipse.core.resources.IFile;

/** Stand-in for the platform's storage of a data model: here always a workspace file. */
public interface IDataModelStorage {

  String getName();

  boolean exists();

  boolean isResource();

  IFile getResource();

  Long getModificationStamp();
}

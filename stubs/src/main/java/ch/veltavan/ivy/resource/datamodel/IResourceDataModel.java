package ch.veltavan.ivy.resource.datamodel;

import ch.veltavan.ivy.project.model.Project;

/** Stand-in for the platform's data model read from a project resource. */
public interface IResourceDataModel<T> {

  T getModel();

  IDataModelStorage getStorage();

  Project project();

  boolean isImmutable();

  boolean isSynchron();
}

package ch.veltavan.ivy.resource.datamodel;

/** Stand-in for the platform's listener on data model changes. */
public interface IResourceDataModelListener {

  void dataModelChanged(IResourceDataModelEvent event);
}

package ch.veltavan.ivy.resource.datamodel;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the platform's editable working copy of a data model, shared by the editors that
 * opened it: changes stay in memory until {@link #save()}.
 */
public interface IEditResourceDataModel<T extends IResourceDataModel<?>> {

  /** The data model holding the working copy. */
  T getResourceDataModel();

  IDataModelStorage getStorage();

  /** True if the working copy differs from the stored content. */
  boolean hasChanged();

  /** Writes the working copy to the storage. */
  void save();

  /** Drops the working copy and reads the stored content again. */
  void refresh();

  /** Replaces the working copy by the content of the stream (not saved). */
  void load(InputStream in) throws IOException, ResourceDataModelException;

  void increaseEditors();

  void decreaseEditors();
}

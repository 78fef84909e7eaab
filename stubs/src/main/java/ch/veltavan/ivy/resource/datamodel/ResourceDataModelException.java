package ch.veltavan.ivy.resource.datamodel;

/** Stand-in for the platform's error of reading or writing a resource data model. */
public class ResourceDataModelException extends Exception {

  private static final long serialVersionUID = 1L;

  public ResourceDataModelException(String message) {
    super(message);
  }

  public ResourceDataModelException(String message, Throwable cause) {
    super(message, cause);
  }
}

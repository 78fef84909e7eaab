package ch.veltavan.ivy.persistence.ivyarchive;

/**
 * Stand-in for the platform's helpers on packed project archives (".iar" files). A path into an
 * archive nested in another one reads {@code outer.iar!/inner.iar!/path}; only the part after the
 * last "!/" names a file of the innermost project.
 */
public final class IvyArchiveUtils {

  private static final String SEPARATOR = "!/";

  private IvyArchiveUtils() {}

  /** Drops everything up to the last "!/" (keeping a leading '/'); a plain path is unchanged. */
  public static String removeNestedPart(String path) {
    if (path == null) {
      return null;
    }
    int index = path.lastIndexOf(SEPARATOR);
    return index < 0 ? path : path.substring(index + 1);
  }
}

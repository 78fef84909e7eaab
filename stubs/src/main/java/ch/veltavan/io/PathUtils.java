package ch.veltavan.io;

/** Stand-in for the platform's file name helpers. */
public final class PathUtils {

  private PathUtils() {}

  /** The last segment of a '/' or '\' separated path. */
  public static String toFileName(String path) {
    int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(index + 1);
  }

  /** The file name without its last extension: "a/icon.png" gives "icon", ".hidden" stays. */
  public static String toBasename(String path) {
    String name = toFileName(path);
    int dot = name.lastIndexOf('.');
    return dot <= 0 ? name : name.substring(0, dot);
  }

  /** The last extension without the dot, "" when there is none. */
  public static String toExtension(String path) {
    String name = toFileName(path);
    int dot = name.lastIndexOf('.');
    return dot <= 0 ? "" : name.substring(dot + 1);
  }
}

package ch.veltavan.util.io.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the platform's file of a resource file system (see {@link ResourceFileSystem}):
 * {@link #path()} is relative to the file system's root and starts with '/', e.g.
 * "/webContent/icons/a.png".
 */
public final class FileResource {

  private final ResourceFileSystem fs;
  private final String path;

  FileResource(ResourceFileSystem fs, String path) {
    this.fs = fs;
    this.path = path;
  }

  public String name() {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public String path() {
    return path;
  }

  /** The absolute location on disk. */
  public Path location() {
    return fs.locate(path);
  }

  public String read() throws IOException {
    return Files.readString(location());
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof FileResource file && file.location().equals(location());
  }

  @Override
  public int hashCode() {
    return location().hashCode();
  }

  @Override
  public String toString() {
    return path;
  }
}

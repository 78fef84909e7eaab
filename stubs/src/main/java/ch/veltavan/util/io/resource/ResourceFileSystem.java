package ch.veltavan.util.io.resource;

import java.nio.file.Path;

/**
 * Stand-in for the platform's resource file system of a project: files and folders addressed by
 * '/'-separated paths below the project's folder.
 */
public final class ResourceFileSystem {

  private final Path base;

  public ResourceFileSystem(Path base) {
    this.base = base.toAbsolutePath().normalize();
  }

  public FolderResource root() {
    return new FolderResource(this, "/");
  }

  Path locate(String path) {
    String relative = path.replaceAll("^/+", "");
    return relative.isEmpty() ? base : base.resolve(relative).normalize();
  }
}

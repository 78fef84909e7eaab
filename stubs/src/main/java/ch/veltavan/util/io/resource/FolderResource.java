package ch.veltavan.util.io.resource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Stand-in for the platform's folder of a resource file system (see {@link ResourceFileSystem}).
 * A folder need not exist: it then has no files.
 */
public final class FolderResource {

  private final ResourceFileSystem fs;
  private final String path;

  FolderResource(ResourceFileSystem fs, String path) {
    this.fs = fs;
    this.path = path;
  }

  public FolderResource folder(String name) {
    return new FolderResource(fs, child(name));
  }

  /** The files in this folder and all its subfolders, sorted by path. */
  public Stream<FileResource> allFiles() {
    Path location = fs.locate(path);
    if (!Files.isDirectory(location)) {
      return Stream.empty();
    }
    try (Stream<Path> walk = Files.walk(location)) {
      return walk.filter(Files::isRegularFile)
              .map(file -> child(location.relativize(file).toString().replace('\\', '/')))
              .sorted()
              .map(file -> new FileResource(fs, file))
              .toList()
              .stream();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  private String child(String name) {
    String trimmed = name.replaceAll("^/+|/+$", "");
    return path.equals("/") ? "/" + trimmed : path + "/" + trimmed;
  }

  @Override
  public String toString() {
    return path;
  }
}

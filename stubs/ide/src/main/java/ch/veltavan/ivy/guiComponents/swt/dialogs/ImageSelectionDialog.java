package ch.veltavan.ivy.guiComponents.swt.dialogs;

import ch.veltavan.stubs.ide.Designer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's image picker (decorator browser): offers the project's image files; null when cancelled. */
public final class ImageSelectionDialog
{
  public static IFile selectImage(Shell shell, IProject project)
  {
    Path root = project.getLocation().toPath();
    try (var files = Files.walk(root))
    {
      var images = files.map(file -> root.relativize(file).toString().replace('\\', '/'))
              .filter(name -> name.matches("(?i).*\\.(png|svg|gif|jpe?g)")).sorted().map(project::getFile).toList();
      return Designer.select("image selection", images, image -> image.getProjectRelativePath().toString()).orElse(null);
    }
    catch (IOException ex)
    {
      throw new UncheckedIOException(ex);
    }
  }
}

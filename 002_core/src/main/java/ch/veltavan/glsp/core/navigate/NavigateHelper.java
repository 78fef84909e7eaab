/*
 * Builds NavigationTargets that point the client at a project resource, and looks up the user
 * dialog that owns a process.
 */
package ch.veltavan.glsp.core.navigate;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.dialog.configuration.IProjectUserDialogManager;
import ch.veltavan.ivy.dialog.configuration.IUserDialog;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.project.model.Project;

import java.net.URI;

import org.eclipse.core.resources.IResource;
import org.eclipse.glsp.server.features.navigation.NavigationTarget;

public class NavigateHelper
{
  private static final String JUMP_TARGET_PMV = "pmv";
  private static final String ABSOLUTE_PATH = "absolutePath";
  private static final String IS_IAR = "isIar";

  /**
   * Any exception from the lookup is swallowed and returned as null, so callers only need a null
   * check.
   */
  static IUserDialog getUserDialog(IProcess process, Project project)
  {
    try
    {
      return IProjectUserDialogManager.of(project).getUserDialog(process);
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  static NavigationTarget navigationTarget(IResource resource, Project project)
  {
    return navigationTarget(resource, IProcessModelVersion.of(project));
  }

  /**
   * The target uri is the workspace path. The args add the version name, the file system path
   * taken from the location URI, and "true" or "false" for whether the project directory ends with
   * .iar.
   */
  static NavigationTarget navigationTarget(IResource resource, IProcessModelVersion targetPmv)
  {
    var target = new NavigationTarget(resource.getFullPath().toString());
    target.getArgs().put(JUMP_TARGET_PMV, targetPmv.getVersionName());
    target.getArgs().put(ABSOLUTE_PATH, toUriPath(resource.getLocationURI()));
    target.getArgs().put(IS_IAR, Boolean.toString(targetPmv.getProjectDirectory().endsWith(".iar")));
    return target;
  }

  /**
   * Opaque URIs have no path, so the scheme-specific part is parsed again: "jar:file:/x/p.iar!/a"
   * gives "file:/x/p.iar!/a", whose path is "/x/p.iar!/a".
   */
  public static String toUriPath(URI uri)
  {
    var path = uri.getPath();
    if (path != null)
    {
      return path;
    }
    var schemeSpecificPart = uri.getSchemeSpecificPart();
    if (schemeSpecificPart != null)
    {
      return toUriPath(URI.create(schemeSpecificPart));
    }
    return uri.toString();
  }

}

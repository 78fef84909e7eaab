package ch.veltavan.ivy.web.ide.manager;

import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.web.ide.workspace.Workspace;
import ch.veltavan.stubs.resources.WorkspaceFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Stand-in for the web IDE's workspace manager. A security context has a workspace when the
 * workspace folder ({@link WorkspaceFolder#root()}) exists; its settings come from that folder
 * (see {@link ch.veltavan.ivy.web.ide.workspace.WorkspaceSettings}).
 */
public class WorkspaceManager
{
  private static final WorkspaceManager INSTANCE = new WorkspaceManager();

  public static WorkspaceManager instance()
  {
    return INSTANCE;
  }

  public Optional<Workspace> findWorkspace(ISecurityContext securityContext)
  {
    if (securityContext == null)
    {
      return Optional.empty();
    }
    Path root = WorkspaceFolder.root();
    return Files.isDirectory(root)
            ? Optional.of(new Workspace(root))
            : Optional.empty();
  }
}

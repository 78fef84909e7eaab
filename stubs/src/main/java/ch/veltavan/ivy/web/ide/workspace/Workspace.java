package ch.veltavan.ivy.web.ide.workspace;

import java.nio.file.Path;

/**
 * Stand-in for a web IDE workspace: a folder of projects owned by a user (security context name).
 */
public record Workspace(String owner, Path folder)
{
  public WorkspaceSettings settings()
  {
    return new WorkspaceSettings(folder);
  }
}

package ch.veltavan.ivy.web.ide.workspace;

import java.nio.file.Path;

/**
 * Stand-in for a web IDE workspace: a folder of projects.
 */
public record Workspace(Path folder)
{
  public WorkspaceSettings settings()
  {
    return new WorkspaceSettings(folder);
  }
}

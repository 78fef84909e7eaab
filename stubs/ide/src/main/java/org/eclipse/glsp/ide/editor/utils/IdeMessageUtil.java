package org.eclipse.glsp.ide.editor.utils;

import java.util.Optional;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.glsp.server.actions.MessageAction;

/** Stand-in: a server message as an IDE status of the same severity (none for severity NONE). */
public final class IdeMessageUtil
{
  private IdeMessageUtil()
  {
  }

  public static Optional<IStatus> toStatus(MessageAction action)
  {
    int severity = switch (action.getSeverity())
    {
      case "FATAL", "ERROR" -> IStatus.ERROR;
      case "WARNING" -> IStatus.WARNING;
      case "INFO" -> IStatus.INFO;
      case "OK" -> IStatus.OK;
      default -> -1;
    };
    if (severity < 0)
    {
      return Optional.empty();
    }
    return Optional.of(new Status(severity, "org.eclipse.glsp.ide.editor", action.getMessage()
            + action.getDetails().map(details -> "\n" + details).orElse("")));
  }
}

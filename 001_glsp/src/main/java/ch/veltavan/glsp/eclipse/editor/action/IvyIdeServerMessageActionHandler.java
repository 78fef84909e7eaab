package ch.veltavan.glsp.eclipse.editor.action;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.glsp.ide.editor.utils.IdeMessageUtil;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.MessageAction;

/**
 * Handler to log warning and error messages from the server in the internal log.
 * It only logs. There is no user information and no UI elements.
 */
public class IvyIdeServerMessageActionHandler extends AbstractActionHandler<MessageAction> {

  @Override
  protected List<Action> executeAction(MessageAction action) {
    log(action);
    return none();
  }

  private static void log(MessageAction action) {
    Optional<IStatus> status = IdeMessageUtil.toStatus(action);
    // Messages below warning severity, or messages that map to no status, are dropped.
    if (status.isEmpty() || status.get().getSeverity() < IStatus.WARNING) {
        return;
    }
    Platform.getLog(IvyIdeServerMessageActionHandler.class).log(status.get());
}

}

package org.eclipse.glsp.ide.editor.actions.handlers;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.ide.editor.clipboard.ClipboardService;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.clipboard.SetClipboardDataAction;

/** Stand-in: clipboard data the server sends (copy, cut) goes to the IDE's clipboard. */
public class SetClipboardDataActionHandler extends AbstractActionHandler<SetClipboardDataAction>
{
  @Inject
  protected ClipboardService clipboard;

  @Override
  protected List<Action> executeAction(SetClipboardDataAction action)
  {
    clipboard.setClipboardContents(action.getClipboardData());
    return none();
  }
}

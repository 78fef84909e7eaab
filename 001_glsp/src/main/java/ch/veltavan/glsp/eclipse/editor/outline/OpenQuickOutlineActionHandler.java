/*
 * Handles the quick-outline action by finding the editor for the model state's client, taking its
 * shell and the process data model, and opening the outline popup later on the SWT thread. It
 * returns no follow-up actions, because the user's choice arrives only when the popup's future
 * completes.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import ch.veltavan.awt.swt.SwtRunnable;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditorProvider;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.model.GModelState;

public class OpenQuickOutlineActionHandler extends AbstractActionHandler<OpenQuickOutlineAction> {

  @Inject
  protected GModelState modelState;

  @Inject
  protected ActionDispatcher dispatcher;

  @Override
  protected List<Action> executeAction(OpenQuickOutlineAction actualAction) {
    var editor = IvyGlspDiagramEditorProvider.getEditor(modelState.getClientId());
    var shell = editor.getSite().getShell();
    var process = IvyProcessStorage.getProcessEditModel(modelState).getResourceDataModel();
    new SwtRunnable() {
      @Override
      public void run() {
        // editor::select runs only when the returned future completes normally.
        ProcessQuickOutlineControl.show(shell, process).thenAccept(editor::select);
      }
    }.asyncExec();
    return none();
  }

}

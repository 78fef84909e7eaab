/*
 * Sets or clears the custom decorator icon of one diagram element when the client asks to open the
 * decorator browser. If the element's shape shows a symbol other than its standard one, an
 * operation with an empty path is dispatched to clear it. Otherwise an image selection dialog
 * opens and the chosen file's project-relative path is dispatched instead.
 */
package ch.veltavan.glsp.eclipse.editor.decorator;

import ch.veltavan.awt.swt.SwtRunnable;
import ch.veltavan.glsp.core.decorator.ChangeDecoratorOperation;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.guiComponents.swt.dialogs.ImageSelectionDialog;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.glsp.ide.editor.ui.GLSPDiagramEditor;
import org.eclipse.glsp.ide.editor.ui.GLSPIdeEditorPlugin;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.swt.widgets.Shell;

public class OpenDecoratorBrowserActionHandler extends AbstractActionHandler<OpenDecoratorBrowserAction> {

	@Inject
	protected GModelState modelState;
	@Inject
	protected ActionDispatcher dispatcher;

	@Override
	protected List<Action> executeAction(OpenDecoratorBrowserAction actualAction) {
		// The editor is found by the model state's client id and supplies the shell that owns the
		// dialog; the lookup throws if no editor is registered.
		GLSPDiagramEditor editor = GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry()
				.getGLSPEditorOrThrow(modelState.getClientId());
		Shell shell = editor.getSite().getShell();
		ch.veltavan.ivy.process.model.Process process = IvyProcessStorage.getProcessEditModel(modelState)
				.getResourceDataModel().getModel();
		final IProject project = process.getProject();
		DiagramShape shape = process.getDiagram().getShape(PID.of(actualAction.getElementId()));
		if (!shape.getStandardElementSymbol().equals(shape.getSymbol())) {
			dispatcher.dispatch(new ChangeDecoratorOperation(actualAction.getElementId(), ""));
		} else {
			// The dialog runs through asyncExec, so this method returns before the user picks an
			// image.
			new SwtRunnable() {
				@Override
				public void run() {
					IFile icon = ImageSelectionDialog.selectImage(shell, project);
					if (icon == null) {
						return; //cancelled
					}
					dispatcher.dispatch(new ChangeDecoratorOperation(actualAction.getElementId(), icon.getProjectRelativePath().toString()));
				}
			}.asyncExec();
		}
		// No actions are returned directly; any change goes through the dispatcher.
		return none();
	}

}

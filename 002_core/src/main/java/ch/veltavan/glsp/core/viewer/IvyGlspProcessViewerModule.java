/*
 * Configures the dependency-injection bindings for a diagram module variant that extends the
 * shared Ivy diagram module. It registers a fixed set of action handlers: model, type hint and
 * context action requests, Ivy operations, join actions and jump-into navigation. Only the
 * compound operation handler is bound for operations, and no tool palette item provider class is
 * supplied.
 */
package ch.veltavan.glsp.core.viewer;

import ch.veltavan.glsp.core.IvyGlspDiagramModule;
import ch.veltavan.glsp.core.handler.IvyOperationActionHandler;
import ch.veltavan.glsp.core.navigate.JumpIntoHandler;

import org.eclipse.glsp.server.actions.ActionHandler;
import org.eclipse.glsp.server.di.MultiBinding;
import org.eclipse.glsp.server.features.contextactions.RequestContextActionsHandler;
import org.eclipse.glsp.server.features.core.model.RequestModelActionHandler;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;
import org.eclipse.glsp.server.features.typehints.RequestTypeHintsActionHandler;
import org.eclipse.glsp.server.internal.actions.DefaultActionDispatcher;
import org.eclipse.glsp.server.operations.CompoundOperationHandler;
import org.eclipse.glsp.server.operations.OperationHandler;

@SuppressWarnings("restriction")
public class IvyGlspProcessViewerModule extends IvyGlspDiagramModule {

	@Override
	protected void configureActionHandlers(MultiBinding<ActionHandler> binding) {
		binding.add(DefaultActionDispatcher.JoinActionHandler.class);
		binding.add(IvyOperationActionHandler.class);
		binding.add(RequestModelActionHandler.class);
		binding.add(RequestTypeHintsActionHandler.class);
		binding.add(RequestContextActionsHandler.class);
		binding.add(JumpIntoHandler.class);
	}

	/**
	 * CompoundOperationHandler is the only operation handler bound in this module.
	 */
	@Override
	protected void configureOperationHandlers(org.eclipse.glsp.server.di.MultiBinding<OperationHandler<?>> binding) {
		binding.add(CompoundOperationHandler.class);
	}

	/**
	 * Supplies no tool palette item provider class. The null is returned as-is to the parent
	 * module's binding logic.
	 */
	@Override
	protected Class<? extends ToolPaletteItemProvider> bindToolPaletteItemProvider() {
		return null;
	}
}

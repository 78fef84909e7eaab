/*
 * Wires the process diagram server into Eclipse GLSP's dependency-injection module. Each bind
 * method names the one implementation the framework injects for a service. Each configure method
 * edits a multi-binding set of client actions, action handlers, operation handlers or context
 * action providers. Most configure methods first take the framework defaults from super and then
 * add, remove or replace entries, so the result is the default set plus the custom entries. The
 * diagram type string ties these bindings to one diagram kind.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.glsp.core.action.IvyActionDispatcher;
import ch.veltavan.glsp.core.action.IvyClientActionHandler;
import ch.veltavan.glsp.core.clipboard.IvyPasteHandler;
import ch.veltavan.glsp.core.clipboard.IvyRequestClipboardDataActionHandler;
import ch.veltavan.glsp.core.color.ChangeColorHandler;
import ch.veltavan.glsp.core.color.ColorPaletteItemProvider;
import ch.veltavan.glsp.core.color.UpdateColorPaletteAction;
import ch.veltavan.glsp.core.debug.action.ShowBreakpointAction;
import ch.veltavan.glsp.core.debug.action.StoppedAction;
import ch.veltavan.glsp.core.decorator.ChangeDecoratorHandler;
import ch.veltavan.glsp.core.decorator.CustomIconToggleAction;
import ch.veltavan.glsp.core.edge.AutoBendEdgeHandler;
import ch.veltavan.glsp.core.edge.StraightenEdgeHandler;
import ch.veltavan.glsp.core.execution.action.AnimateAction;
import ch.veltavan.glsp.core.execution.action.SetExecutedElementsAction;
import ch.veltavan.glsp.core.handler.IvyOperationActionHandler;
import ch.veltavan.glsp.core.handler.create.CreateConnectorHandler;
import ch.veltavan.glsp.core.handler.create.CreateLaneHandler;
import ch.veltavan.glsp.core.handler.create.CreatePoolHandler;
import ch.veltavan.glsp.core.handler.create.IvyCreateNodeHandler;
import ch.veltavan.glsp.core.handler.create.activity.CreateMarketConnectorHandler;
import ch.veltavan.glsp.core.handler.create.boundary.AttachBoundaryHandler;
import ch.veltavan.glsp.core.handler.operation.IvyApplyLabelEditHandler;
import ch.veltavan.glsp.core.handler.operation.IvyChangeBoundsHandler;
import ch.veltavan.glsp.core.handler.operation.IvyChangeRoutingPointsHandler;
import ch.veltavan.glsp.core.handler.operation.IvyDeleteHandler;
import ch.veltavan.glsp.core.handler.operation.IvyReconnectEdgeHandler;
import ch.veltavan.glsp.core.layout.AutoAlignHandler;
import ch.veltavan.glsp.core.layout.NullLayoutEngine;
import ch.veltavan.glsp.core.model.IvyModelValidator;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.core.model.SynchModelHandler;
import ch.veltavan.glsp.core.subprocess.ChangeActivityTypeHandler;
import ch.veltavan.glsp.core.subprocess.JumpIntoHandler;
import ch.veltavan.glsp.core.subprocess.JumpOutViewportAction;
import ch.veltavan.glsp.core.subprocess.OriginViewportAction;
import ch.veltavan.glsp.core.subprocess.UnwrapSubprocessHandler;
import ch.veltavan.glsp.core.subprocess.WrapToSubprocessHandler;
import ch.veltavan.glsp.core.toolpalette.IvyToolActivityTypeItemProvider;
import ch.veltavan.glsp.core.toolpalette.IvyToolPaletteItemProvider;

import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.ActionHandler;
import org.eclipse.glsp.server.actions.ClientActionHandler;
import org.eclipse.glsp.server.actions.SaveModelActionHandler;
import org.eclipse.glsp.server.di.DiagramModule;
import org.eclipse.glsp.server.di.MultiBinding;
import org.eclipse.glsp.server.diagram.DiagramConfiguration;
import org.eclipse.glsp.server.features.contextactions.ContextActionsProvider;
import org.eclipse.glsp.server.features.core.model.GModelFactory;
import org.eclipse.glsp.server.features.core.model.SourceModelStorage;
import org.eclipse.glsp.server.features.sourcemodelwatcher.SourceModelWatcher;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;
import org.eclipse.glsp.server.features.undoredo.UndoRedoActionHandler;
import org.eclipse.glsp.server.features.validation.ModelValidator;
import org.eclipse.glsp.server.internal.actions.DefaultActionDispatcher;
import org.eclipse.glsp.server.layout.LayoutEngine;
import org.eclipse.glsp.server.operations.CutOperationHandler;
import org.eclipse.glsp.server.operations.OperationActionHandler;
import org.eclipse.glsp.server.operations.OperationHandler;

/**
 * Registers all custom GLSP services.
 */
public class IvyGlspModule extends DiagramModule {
  @Override
  protected Class<? extends DiagramConfiguration> bindDiagramConfiguration() {
    // Replaces the framework's default diagram configuration with the project's own class.
    return IvyGlspDiagramConfiguration.class;
  }

  @Override
  protected void configureClientActions(MultiBinding<Action> binding) {
    // Actions registered here are the kinds the server may send to the client. The custom debug,
    // execution, decorator, color and viewport actions are appended after the defaults from super,
    // so both sets are known.
    super.configureClientActions(binding);
    binding.add(AnimateAction.class);
    binding.add(StoppedAction.class);
    binding.add(CustomIconToggleAction.class);
    binding.add(SetExecutedElementsAction.class);
    binding.add(ShowBreakpointAction.class);
    binding.add(UpdateColorPaletteAction.class);
    binding.add(JumpOutViewportAction.class);
    binding.add(OriginViewportAction.class);
  }

  @Override
  protected void configureActionHandlers(MultiBinding<ActionHandler> binding) {
    // super must run first so that the default handlers exist for the remove and rebind calls
    // below to act on.
    super.configureActionHandlers(binding);
    // Takes the default dispatcher out of the handler set. The dispatcher service itself is bound
    // separately in bindActionDispatcher.
    binding.remove(DefaultActionDispatcher.class);
    // rebind swaps the default client-action handler for the custom one rather than adding a
    // second handler next to it.
    binding.rebind(ClientActionHandler.class, IvyClientActionHandler.class);
    binding.add(UndoRedoActionHandler.class);
    binding.add(SaveModelActionHandler.class);
    // In GLSP, operations sent by the client are routed to the operation handlers registered below
    // through this handler, so replacing it changes how each of them is reached.
    binding.rebind(OperationActionHandler.class, IvyOperationActionHandler.class);
    binding.add(IvyRequestClipboardDataActionHandler.class);
    binding.add(JumpIntoHandler.class);
  }

  @Override
  protected void configureOperationHandlers(MultiBinding<OperationHandler> binding) {
    // The handlers added here come on top of the framework's default operation handlers from
    // super, covering creation, bounds and routing changes, deletion, paste, subprocess wrapping,
    // alignment, edge bending and color changes.
    super.configureOperationHandlers(binding);
    binding.add(IvyCreateNodeHandler.class);
    binding.add(CreateMarketConnectorHandler.class);
    binding.add(CreatePoolHandler.class);
    binding.add(CreateLaneHandler.class);
    binding.add(CreateConnectorHandler.class);
    binding.add(CutOperationHandler.class);
    binding.add(IvyChangeBoundsHandler.class);
    binding.add(IvyDeleteHandler.class);
    binding.add(IvyChangeRoutingPointsHandler.class);
    binding.add(IvyReconnectEdgeHandler.class);
    binding.add(IvyApplyLabelEditHandler.class);
    binding.add(IvyPasteHandler.class);
    binding.add(ChangeDecoratorHandler.class);
    binding.add(SynchModelHandler.class);
    binding.add(WrapToSubprocessHandler.class);
    binding.add(UnwrapSubprocessHandler.class);
    binding.add(AutoAlignHandler.class);
    binding.add(AttachBoundaryHandler.class);
    binding.add(AutoBendEdgeHandler.class);
    binding.add(StraightenEdgeHandler.class);
    binding.add(ChangeActivityTypeHandler.class);
    binding.add(ChangeColorHandler.class);
  }

  @Override
  protected Class<? extends SourceModelStorage> bindSourceModelStorage() {
    // The storage loads and saves the process model behind the diagram, and this custom class is
    // used for both.
    return IvyProcessStorage.class;
  }

  @Override
  protected Class<? extends GModelFactory> bindGModelFactory() {
    // Builds the graphical model that is sent to the client from the loaded source model.
    return IvyGModelFactory.class;
  }

  @Override
  protected Class<? extends ModelValidator> bindModelValidator() {
    return IvyModelValidator.class;
  }

  @Override
  protected Class<? extends SourceModelWatcher> bindSourceModelWatcher() {
    // The source model watcher reacts to changes of the stored process made outside the editor.
    return IvyProcessSourceModelWatcher.class;
  }

  @Override
  protected Class<? extends LayoutEngine> bindLayoutEngine() {
    // Any server-side layout request is served by this engine class.
    return NullLayoutEngine.class;
  }

  @Override
  protected Class<? extends ToolPaletteItemProvider> bindToolPaletteItemProvider() {
    // Supplies the entries of the tool palette that the client shows.
    return IvyToolPaletteItemProvider.class;
  }

  @Override
  protected void configureContextActionsProviders(MultiBinding<ContextActionsProvider> binding) {
    // Unlike the other configure methods, this one does not call super, so the framework's default
    // context-action providers are left out and only these two are registered.
    binding.add(ColorPaletteItemProvider.class);
    binding.add(IvyToolActivityTypeItemProvider.class);
  }

  @Override
  protected Class<? extends ActionDispatcher> bindActionDispatcher() {
    // The custom dispatcher replaces the framework's DefaultActionDispatcher, which was also
    // removed from the handler set above.
    return IvyActionDispatcher.class;
  }

  @Override
  public String getDiagramType() {
    // GLSP matches this key against the diagram type of client requests to pick these bindings, so
    // the client must use the same string.
    return "ivy-glsp-process";
  }
}

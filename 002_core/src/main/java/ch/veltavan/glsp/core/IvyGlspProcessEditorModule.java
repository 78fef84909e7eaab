/*
 * Wires the process editor into GLSP by extending the base diagram module. It adds action handlers
 * for clipboard requests and navigation, plus operation handlers for creating, moving, deleting,
 * reconnecting, pasting, wrapping, aligning and recoloring elements. It also binds the validator,
 * layout engine, tool palette provider and context action providers. Every handler listed here is
 * created through Guice, so it can inject the shared GModelState and the other bindings of the
 * diagram session.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.glsp.core.clipboard.IvyPasteHandler;
import ch.veltavan.glsp.core.clipboard.IvyRequestClipboardDataActionHandler;
import ch.veltavan.glsp.core.color.ChangeColorHandler;
import ch.veltavan.glsp.core.color.ColorPaletteItemProvider;
import ch.veltavan.glsp.core.edge.AutoBendEdgeHandler;
import ch.veltavan.glsp.core.edge.StraightenEdgeHandler;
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
import ch.veltavan.glsp.core.icon.ChangeIconHandler;
import ch.veltavan.glsp.core.icon.IconPaletteItemProvider;
import ch.veltavan.glsp.core.layout.AutoAlignHandler;
import ch.veltavan.glsp.core.layout.NullLayoutEngine;
import ch.veltavan.glsp.core.model.IvyModelValidator;
import ch.veltavan.glsp.core.model.SynchModelHandler;
import ch.veltavan.glsp.core.navigate.JumpIntoHandler;
import ch.veltavan.glsp.core.navigate.OpenDataClassEditorActionHandler;
import ch.veltavan.glsp.core.navigate.OpenFormEditorActionHandler;
import ch.veltavan.glsp.core.subprocess.ChangeActivityTypeHandler;
import ch.veltavan.glsp.core.subprocess.UnwrapSubprocessHandler;
import ch.veltavan.glsp.core.subprocess.WrapToSubprocessHandler;
import ch.veltavan.glsp.core.toolpalette.IvyToolActivityTypeItemProvider;
import ch.veltavan.glsp.core.toolpalette.IvyToolExtensionsItemProvider;
import ch.veltavan.glsp.core.toolpalette.IvyToolPaletteItemProvider;

import org.eclipse.glsp.server.actions.ActionHandler;
import org.eclipse.glsp.server.di.MultiBinding;
import org.eclipse.glsp.server.features.contextactions.ContextActionsProvider;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;
import org.eclipse.glsp.server.features.validation.ModelValidator;
import org.eclipse.glsp.server.layout.LayoutEngine;
import org.eclipse.glsp.server.operations.OperationActionHandler;
import org.eclipse.glsp.server.operations.OperationHandler;

public class IvyGlspProcessEditorModule extends IvyGlspDiagramModule {
  @Override
  protected void configureActionHandlers(MultiBinding<ActionHandler> binding) {
    // Calling super first keeps GLSP's default action handlers, and the lines below then adjust
    // that set.
    super.configureActionHandlers(binding);
    // rebind swaps the default OperationActionHandler for the Ivy one, so there is still exactly
    // one handler for operations rather than two competing ones.
    binding.rebind(OperationActionHandler.class, IvyOperationActionHandler.class);
    binding.add(IvyRequestClipboardDataActionHandler.class);
    binding.add(JumpIntoHandler.class);
    binding.add(OpenDataClassEditorActionHandler.class);
    binding.add(OpenFormEditorActionHandler.class);
  }

  @Override
  protected void configureOperationHandlers(MultiBinding<OperationHandler<?>> binding) {
    // super keeps the default GLSP operation handlers, and each add appends one Ivy handler for
    // its own operation type.
    super.configureOperationHandlers(binding);
    // Creates ordinary nodes; markets, pools, lanes and connectors get their own handlers on the
    // next lines.
    binding.add(IvyCreateNodeHandler.class);
    binding.add(CreateMarketConnectorHandler.class);
    binding.add(CreatePoolHandler.class);
    binding.add(CreateLaneHandler.class);
    binding.add(CreateConnectorHandler.class);
    binding.add(IvyChangeBoundsHandler.class);
    binding.add(IvyDeleteHandler.class);
    binding.add(IvyChangeRoutingPointsHandler.class);
    binding.add(IvyReconnectEdgeHandler.class);
    binding.add(IvyApplyLabelEditHandler.class);
    binding.add(IvyPasteHandler.class);
    binding.add(ChangeIconHandler.class);
    // Bound as an operation handler, so the SynchModelOperation that IvyProcessSourceModelWatcher
    // dispatches reaches it through the action dispatcher.
    binding.add(SynchModelHandler.class);
    binding.add(WrapToSubprocessHandler.class);
    binding.add(UnwrapSubprocessHandler.class);
    binding.add(AutoAlignHandler.class);
    // Attaching a boundary event is handled as an operation of its own, beside the normal node
    // creation.
    binding.add(AttachBoundaryHandler.class);
    binding.add(AutoBendEdgeHandler.class);
    binding.add(StraightenEdgeHandler.class);
    binding.add(ChangeActivityTypeHandler.class);
    binding.add(ChangeColorHandler.class);
  }

  @Override
  protected Class<? extends ModelValidator> bindModelValidator() {
    // Replaces the default validator with IvyModelValidator.
    return IvyModelValidator.class;
  }

  @Override
  protected Class<? extends LayoutEngine> bindLayoutEngine() {
    // The layout engine binding resolves to NullLayoutEngine, which matches needsClientLayout
    // returning false in IvyGlspDiagramConfiguration.
    return NullLayoutEngine.class;
  }

  @Override
  protected Class<? extends ToolPaletteItemProvider> bindToolPaletteItemProvider() {
    // Supplies the main tool palette; the type and extension items below come in as context action
    // providers.
    return IvyToolPaletteItemProvider.class;
  }

  @Override
  protected void configureContextActionsProviders(MultiBinding<ContextActionsProvider> binding) {
    // This override, unlike the other configure methods, does not call super, so only these four
    // providers come from it and the base method's bindings are not added.
    binding.add(ColorPaletteItemProvider.class);
    binding.add(IconPaletteItemProvider.class);
    binding.add(IvyToolActivityTypeItemProvider.class);
    binding.add(IvyToolExtensionsItemProvider.class);
  }

}

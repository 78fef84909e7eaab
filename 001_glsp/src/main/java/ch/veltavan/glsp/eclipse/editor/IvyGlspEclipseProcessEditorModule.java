/*
 * Customises the base process editor module for an editor hosted in the Eclipse workbench, and
 * Guice calls these hooks to build the injector. Each override calls the superclass first, so the
 * base bindings and handler sets already exist when this class adds to them, removes from them or
 * rebinds them. Besides extra action handlers, it provides IDE-specific implementations for model
 * initialization, the security context, the clipboard and the action dispatcher. Any handler
 * dropped from or replaced in the base sets is listed here by its core class, so renaming a core
 * handler means updating these calls too.
 */
package ch.veltavan.glsp.eclipse.editor;

import ch.veltavan.glsp.core.IvyGlspProcessEditorModule;
import ch.veltavan.glsp.core.clipboard.IvyPasteHandler;
import ch.veltavan.glsp.core.debug.SetBreakpointActionHandler;
import ch.veltavan.glsp.core.debug.ToggleBreakpointActionHandler;
import ch.veltavan.glsp.core.decorator.ChangeDecoratorHandler;
import ch.veltavan.glsp.core.navigate.JumpIntoHandler;
import ch.veltavan.glsp.eclipse.editor.action.GoToSourceActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.IdeJumpIntoHandler;
import ch.veltavan.glsp.eclipse.editor.action.IdeSelectActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.IvyIdeServerMessageActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.IvyNavigateToExternalTargetActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.OpenDataClassEditorActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.OpenInscriptionActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.OpenInsertExtensionActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.SearchProcessCallersActionHandler;
import ch.veltavan.glsp.eclipse.editor.action.StartProcessActionHandler;
import ch.veltavan.glsp.eclipse.editor.clipboard.IvyDisplayClipboardService;
import ch.veltavan.glsp.eclipse.editor.clipboard.IvyIdePasteHandler;
import ch.veltavan.glsp.eclipse.editor.decorator.OpenDecoratorBrowserActionHandler;
import ch.veltavan.glsp.eclipse.editor.outline.OpenQuickOutlineActionHandler;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISecurityContextRepository;

import com.google.inject.Scopes;

import org.eclipse.glsp.ide.editor.actions.handlers.IdeSetDirtyStateActionHandler;
import org.eclipse.glsp.ide.editor.actions.handlers.IdeStatusActionHandler;
import org.eclipse.glsp.ide.editor.actions.handlers.InitializeCanvasBoundsActionHandler;
import org.eclipse.glsp.ide.editor.actions.handlers.SetClipboardDataActionHandler;
import org.eclipse.glsp.ide.editor.clipboard.ClipboardService;
import org.eclipse.glsp.ide.editor.di.IdeActionDispatcher;
import org.eclipse.glsp.ide.editor.initialization.DefaultModelInitializationConstraint;
import org.eclipse.glsp.ide.editor.initialization.ModelInitializationConstraint;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.ActionHandler;
import org.eclipse.glsp.server.di.MultiBinding;
import org.eclipse.glsp.server.operations.OperationHandler;

/**
 * Eclipse IDE flavour of the process editor module: adds IDE-side action handlers, replaces the
 * core jump-into and data class editor handlers with IDE ones and swaps the paste handler for one
 * that works with the workbench clipboard.
 */
public class IvyGlspEclipseProcessEditorModule extends IvyGlspProcessEditorModule {

  @Override
  public void configure() {
    // Base bindings are registered first and the bindings below are added on top of them.
    super.configure();

    // The singleton scope makes every injection point in this injector share one constraint
    // instance.
    bind(ModelInitializationConstraint.class).to(DefaultModelInitializationConstraint.class).in(Scopes.SINGLETON);
    // The default context is fetched once, when the module is configured, and bound as a fixed
    // instance. Every injection gets that same object, and a later change of the repository
    // default is not seen by this injector.
    bind(ISecurityContext.class).toInstance(ISecurityContextRepository.instance().getDefault());
    // Clipboard access goes through the Ivy display-based service.
    bind(ClipboardService.class).to(IvyDisplayClipboardService.class);
  }

  /**
   * Picks the IDE dispatcher class as the implementation bound for ActionDispatcher.
   */
  protected Class<? extends ActionDispatcher> bindActionDispatcher() {
    return IdeActionDispatcher.class;
  }

  @Override
  protected void configureActionHandlers(MultiBinding<ActionHandler> bindings) {
    // The core handlers must already be in the set before the rebind calls at the end can replace
    // them.
    super.configureActionHandlers(bindings);
    bindings.add(SetClipboardDataActionHandler.class);
    bindings.add(IvyNavigateToExternalTargetActionHandler.class);
    bindings.add(IvyIdeServerMessageActionHandler.class);
    bindings.add(IdeSetDirtyStateActionHandler.class);
    bindings.add(IdeStatusActionHandler.class);
    bindings.add(InitializeCanvasBoundsActionHandler.class);
    bindings.add(OpenQuickOutlineActionHandler.class);

    // These handlers serve Ivy editor commands such as source navigation, breakpoints, selection
    // sync, launching, caller search and opening editors.
    bindings.add(GoToSourceActionHandler.class);
    bindings.add(SetBreakpointActionHandler.class);
    bindings.add(ToggleBreakpointActionHandler.class);
    bindings.add(IdeSelectActionHandler.class);
    bindings.add(StartProcessActionHandler.class);
    bindings.add(SearchProcessCallersActionHandler.class);
    bindings.add(OpenInscriptionActionHandler.class);
    bindings.add(OpenInsertExtensionActionHandler.class);
    bindings.add(OpenDecoratorBrowserActionHandler.class);
    // IDE handlers replace the core ones of the same action kind.
    bindings.rebind(JumpIntoHandler.class, IdeJumpIntoHandler.class);
    // The core handler is named by its full name because the IDE handler with the same simple name
    // is imported.
    bindings.rebind(ch.veltavan.glsp.core.navigate.OpenDataClassEditorActionHandler.class, OpenDataClassEditorActionHandler.class);
  }

  @Override
  protected void configureOperationHandlers(MultiBinding<OperationHandler<?>> bindings) {
    super.configureOperationHandlers(bindings);

    // The core paste handler is taken out before the IDE one is added, so only one of them is in
    // the set for paste operations.
    bindings.remove(IvyPasteHandler.class);
    bindings.add(IvyIdePasteHandler.class);
    bindings.add(ChangeDecoratorHandler.class);
  }
}

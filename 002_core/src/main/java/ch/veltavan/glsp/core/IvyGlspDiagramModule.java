/*
 * Abstract Guice module that replaces GLSP's default configuration, source model storage, model
 * factory, source model watcher and action dispatcher with the Ivy process implementations.
 * Subclasses such as IvyGlspProcessEditorModule extend it with handlers and providers. The diagram
 * type it returns ties it to IvyGlspDiagramConfiguration.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.glsp.core.action.IvyActionDispatcher;
import ch.veltavan.glsp.core.model.IvyProcessStorage;

import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.di.DiagramModule;
import org.eclipse.glsp.server.diagram.DiagramConfiguration;
import org.eclipse.glsp.server.features.core.model.GModelFactory;
import org.eclipse.glsp.server.features.core.model.SourceModelStorage;
import org.eclipse.glsp.server.features.sourcemodelwatcher.SourceModelWatcher;

public abstract class IvyGlspDiagramModule extends DiagramModule {

  @Override
  protected Class<? extends DiagramConfiguration> bindDiagramConfiguration() {
    return IvyGlspDiagramConfiguration.class;
  }

  @Override
  protected Class<? extends SourceModelStorage> bindSourceModelStorage() {
    return IvyProcessStorage.class;
  }

  @Override
  protected Class<? extends GModelFactory> bindGModelFactory() {
    return IvyGModelFactory.class;
  }

  @Override
  protected Class<? extends SourceModelWatcher> bindSourceModelWatcher() {
    // Each injected diagram session gets its own IvyProcessSourceModelWatcher, which registers
    // itself for that session's client id.
    return IvyProcessSourceModelWatcher.class;
  }

  @Override
  protected Class<? extends ActionDispatcher> bindActionDispatcher() {
    return IvyActionDispatcher.class;
  }

  @Override
  public String getDiagramType() {
    // Must equal IvyGlspDiagramConfiguration.getDiagramType, or the module and its configuration
    // would describe different diagrams.
    return "ivy-glsp-process";
  }

}

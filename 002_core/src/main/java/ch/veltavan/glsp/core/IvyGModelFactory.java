/*
 * Builds the GLSP graph model by handing the injected GModelState to
 * IvyProcessToGlspModelSyncher.synch, which fills that state; this factory keeps no state of its
 * own.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.glsp.core.model.IvyProcessToGlspModelSyncher;

import jakarta.inject.Inject;

import org.eclipse.glsp.server.features.core.model.GModelFactory;
import org.eclipse.glsp.server.model.GModelState;

public class IvyGModelFactory implements GModelFactory {

  @Inject
  private GModelState modelState;

  @Override
  public void createGModel() {
    IvyProcessToGlspModelSyncher.synch(modelState);
  }

}

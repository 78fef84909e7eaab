/*
 * When the target of a jump-into is not defined, asks the client to open the inscription of the
 * element instead, identified by its raw pid.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.glsp.core.subprocess.JumpIntoHandler;
import ch.veltavan.ivy.process.model.BaseElement;

import java.util.List;

import org.eclipse.glsp.server.actions.Action;

public class IdeJumpIntoHandler extends JumpIntoHandler {

  @Override
  protected List<Action> targetNotDefinedAction(BaseElement target) {
    return List.of(new OpenInscriptionAction(target.getPid().getRawPid()));
  }

}

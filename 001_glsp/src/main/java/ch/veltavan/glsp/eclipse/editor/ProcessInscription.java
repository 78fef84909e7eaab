/*
 * Opens the inscription dialog for a process element. The overload that takes a process gets the
 * modify and immutable flags from it. The core overload builds the request under Sudo and hands
 * dialog creation to a new thread, using one shared dialog manager.
 */
package ch.veltavan.glsp.eclipse.editor;

import ch.veltavan.ivy.designer.inscription.ui.InscriptionDialogManager;
import ch.veltavan.ivy.designer.process.ui.inscription.uinfo.UiInfoInscriptionRequest;
import ch.veltavan.ivy.designer.ui.editor.IModifyable;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.security.exec.Sudo;

import org.eclipse.swt.widgets.Shell;

public class ProcessInscription {
  /**
   * A single manager serves every call, whichever thread it comes from.
   */
  private static final InscriptionDialogManager manager = new InscriptionDialogManager();

  public static void openInscription(Shell parent, BaseElement element,
          boolean canModify, boolean isImmutable) {
    // Building the request and starting the thread happen inside Sudo.run; the dialog itself is
    // created on the started thread.
    Sudo.run(() -> {
      // The anonymous IModifyable only returns the two flags captured from the call.
      var inscriptionConfig = new UiInfoInscriptionRequest(element, new IModifyable() {
        @Override
        public boolean canModify() {
          return canModify;
        }

        @Override
        public boolean isImmutable() {
          return isImmutable;
        }
      });
      // the dialog is created and opened on a separate thread
      new Thread(() -> manager.createAndOpenDialog(parent, inscriptionConfig),
              "InscriptionMaskCreator").start();
    });
  }

  /**
   * Opens the inscription for the given element of the given process. This function uses Sudo!
   */
  public static void openInscription(Shell parent, IProcess process, BaseElement element) {
    // If either the element or the process is null, nothing is opened and no error is raised.
    if (element == null || process == null) {
      return;
    }
    // Whether the process can be modified is checked against the parent shell.
    openInscription(parent, element, process.canModify(parent), process.isImmutable());
  }

}

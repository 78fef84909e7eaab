package ch.veltavan.ivy.designer.inscription.ui;

import ch.veltavan.ivy.designer.process.ui.inscription.uinfo.UiInfoInscriptionRequest;
import ch.veltavan.stubs.ide.Designer;

import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's inscription dialogs: shows which element's inscription opens and how. */
public class InscriptionDialogManager
{
  public void createAndOpenDialog(Shell parent, UiInfoInscriptionRequest request)
  {
    var element = request.element();
    Designer.show("inscription of " + element.getPid().getRawPid() + " '" + element.getName() + "'"
            + (request.modifyable().canModify() ? "" : " read-only"));
  }
}

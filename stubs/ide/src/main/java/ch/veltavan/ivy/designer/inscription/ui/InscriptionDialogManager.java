package ch.veltavan.ivy.designer.inscription.ui;

import ch.veltavan.ivy.designer.process.ui.inscription.uinfo.UiInfoInscriptionRequest;

import org.eclipse.swt.widgets.Shell;

/** Stand-in for the designer's inscription dialogs. */
public class InscriptionDialogManager
{
  public void createAndOpenDialog(Shell parent, UiInfoInscriptionRequest request)
  {
    throw new UnsupportedOperationException("job 20: open inscription");
  }
}

package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.activity.value.dialog.DialogTarget;
import ch.veltavan.ivy.process.model.element.activity.value.dialog.UserDialogId;

/** Stand-in for the platform's user dialog call; config "dialog" (dialog id) and "start". */
public class DialogCaller extends Activity {

  public DialogTarget getTargetDialog() {
    return new DialogTarget(new UserDialogId(attr("dialog")), attr("start"));
  }

}

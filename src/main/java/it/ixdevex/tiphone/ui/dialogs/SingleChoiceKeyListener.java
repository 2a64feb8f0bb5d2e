/*
 * Back-key guard for SingleChoiceDialog. It swallows a completed back release while modal and
 * leaves every other key event to default handling.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SingleChoiceKeyListener implements DialogInterface.OnKeyListener {

  final SingleChoiceDialog dialog;

  SingleChoiceKeyListener(SingleChoiceDialog dialog) {

    this.dialog = dialog;
  }

  // Consumes the back key release while the dialog is modal
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // A release marked canceled, or any key while not modal, returns false.
    return this.dialog.modal && keyCode == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled();
  }
}

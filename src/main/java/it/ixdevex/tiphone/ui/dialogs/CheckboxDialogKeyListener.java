/*
 * Key handler for CheckboxDialog that consumes a completed back-key release when the dialog is
 * modal and lets every other key through.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CheckboxDialogKeyListener implements DialogInterface.OnKeyListener {

  final CheckboxDialog dialog;

  CheckboxDialogKeyListener(CheckboxDialog dialog) {

    this.dialog = dialog;
  }

  // Consumes the back key release while the dialog is modal
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Returning false leaves the event to default handling. A canceled release is not consumed.
    return this.dialog.modal && keyCode == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled();
  }
}

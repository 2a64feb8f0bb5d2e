/*
 * Back-key guard for RatingDialog. A completed back release is consumed while modal. Any other
 * key, or a non-modal dialog, falls through to default handling.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RatingKeyListener implements DialogInterface.OnKeyListener {

  final RatingDialog dialog;

  RatingKeyListener(RatingDialog dialog) {

    this.dialog = dialog;
  }

  // Consumes the back key release while the dialog is modal
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

    return this.dialog.modal && keyCode == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled();
  }
}

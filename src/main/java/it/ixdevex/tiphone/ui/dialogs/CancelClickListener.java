/*
 * Click handler that closes its SingleChoiceDialog without calling the confirmation listener.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

  final SingleChoiceDialog dialog;

  CancelClickListener(SingleChoiceDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}

/*
 * Confirms a SingleChoiceDialog by calling its OnSingleChoiceListener before dismissing. That
 * listener must have been set.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

class OkClickListener implements View.OnClickListener {

  final SingleChoiceDialog dialog;

  OkClickListener(SingleChoiceDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    dialog.okListener2.onChoiceConfirmed();
    dialog.dismiss();
  }
}

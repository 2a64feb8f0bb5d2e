/*
 * Copies each check-state change of the dialog's checkbox into the dialog's ValueHolder, so anyone
 * holding that same holder object sees the new value.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.widget.CompoundButton;

class CheckboxCheckedListener implements CompoundButton.OnCheckedChangeListener {

  final CheckboxDialog dialog;

  CheckboxCheckedListener(CheckboxDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    dialog.checked.setValue(isChecked);
  }
}

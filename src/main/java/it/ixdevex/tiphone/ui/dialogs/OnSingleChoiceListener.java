/*
 * Confirmation callback, Parcelable so it can be kept in a saved-instance Bundle.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.os.Parcelable;

public interface OnSingleChoiceListener extends Parcelable {

  void onChoiceConfirmed();

}

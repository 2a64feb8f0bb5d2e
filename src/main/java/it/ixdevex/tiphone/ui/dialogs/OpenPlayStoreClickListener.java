/*
 * High-rating handler for a RatingDialog. It shows a PlayStoreLauncherDialog built from the rating
 * dialog's colors, current rating and listener, then dismisses the rating dialog.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.fenvavia.ngn.utils.NgnLogger;

class OpenPlayStoreClickListener implements View.OnClickListener {

  final RatingDialog dialog;

  OpenPlayStoreClickListener(RatingDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    DialogFragment target = PlayStoreLauncherDialog.newInstance(dialog.titleBackgroundColor,
        dialog.bodyBackgroundColor, dialog.titleTextColor, dialog.bodyTextColor,
        dialog.lineDividerColor, dialog.okButtonTextColor, dialog.okButtonBackgroundColor,
        dialog.ratingBar.getRating(), dialog.ratingListener);

    // Set before show, so back presses and outside touches cannot close the launcher while its
    // countdown runs.
    target.setCancelable(false);
    target.show(dialog.getFragmentManager(), "play-store-launcher-dialog");

    // Closed only after the launcher has been shown.
    dialog.dismiss();

    NgnLogger.logDebug(RatingDialog.LOG_TAG, "Open the Play Store dialog");
  }
}

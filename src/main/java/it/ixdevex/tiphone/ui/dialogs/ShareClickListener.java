/*
 * Starts the share intent that the RatingDialog builds for this app's package name, then reports
 * SHARED_APP with the current rating. The rating dialog stays open.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

class ShareClickListener implements View.OnClickListener {

  final RatingDialog dialog;

  ShareClickListener(RatingDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    String appPackageName = a_2.d().getPackageName();

    dialog.startActivity(dialog.createShareIntent(appPackageName));

    NgnLogger.logDebug(RatingDialog.LOG_TAG, "Share the application");

    dialog.ratingListener.onRatingAction(OnRatingListener.RatingAction.SHARED_APP,
        dialog.ratingBar.getRating());
  }
}

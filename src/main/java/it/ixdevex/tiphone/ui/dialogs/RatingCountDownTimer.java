/*
 * Countdown behind PlayStoreLauncherDialog. Each tick rewrites the message with the seconds left.
 * Finishing opens the store, sets the rated flag, reports HIGH_RATING_WENT_TO_GOOGLE_PLAY with the
 * stored rating, and dismisses.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.os.CountDownTimer;
import android.widget.TextView;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

class RatingCountDownTimer extends CountDownTimer {

  final PlayStoreLauncherDialog dialog;

  RatingCountDownTimer(PlayStoreLauncherDialog dialog, long millisInFuture,
      long countDownInterval) {

    super(millisInFuture, countDownInterval);

    this.dialog = dialog;
  }

  @Override
  public void onFinish() {

    dialog.openPlayStore();

    NgnLogger.logDebug(PlayStoreLauncherDialog.LOG_TAG, "onFinish: open the Google Play Store");

    RatingDialog.setRated(a_2.d(), true);
    dialog.actionListener.onRatingAction(
        OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, dialog.rating);
    // Allows state loss because the finish can fire after the host activity has saved its state.
    dialog.dismissAllowingStateLoss();
  }

  @Override
  public void onTick(long millisUntilFinished) {

    TextView bodyView_1 = (TextView) dialog.bodyView.findViewById(R.id.mail_dialog_message);
    // Integer division floors the remaining time; for example, 5999 ms shows 5.
    bodyView_1.setText(a_2.d().getString(R.string.string_rating_dialog_playstore_message,
        millisUntilFinished / 1000));
  }
}

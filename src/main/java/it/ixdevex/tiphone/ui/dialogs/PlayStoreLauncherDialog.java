/*
 * Dialog fragment shown before sending the user to the Play Store. newInstance packs colors, the
 * rating and the OnRatingListener into the arguments Bundle. onCreateDialog calls initViews, which
 * inflates title and body, applies the colors and the Play Store app icon, and reads the rating
 * and listener back. onStart starts a RatingCountDownTimer that rewrites the message each second;
 * when it finishes, it opens the store, reports the action and dismisses. onStop cancels the
 * timer, so leaving the screen halts the countdown.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public class PlayStoreLauncherDialog extends DialogFragment {

  static final String LOG_TAG = "PlayStoreLauncherDialog";

  private View titleView;
  private RatingCountDownTimer countDownTimer;
  /**
   * Package-private so the countdown timer can rewrite the message view inside it.
   */
  View bodyView;
  /**
   * Read from the arguments in initViews and reported by the timer when it finishes.
   */
  float rating;
  OnRatingListener actionListener;

  private void initViews() {

    Drawable icon;

    // Uses the installed Play Store app's own icon. If that package is missing, the icon view is
    // hidden further down.
    try {
      icon = a_2.d().getPackageManager()
          .getApplicationIcon("com.android.vending");
    } catch (PackageManager.NameNotFoundException e) {
      NgnLogger.logWarning(LOG_TAG, "Cannot find Play Store package");
      icon = null;
    }

    titleView = View.inflate(getActivity(), R.layout.dialog_playstore_title, null);
    bodyView = View.inflate(getActivity(), R.layout.dialog_playstore_body, null);

    // getArguments must be non-null, so the fragment has to be created through newInstance.
    titleView.setBackgroundColor(getArguments().getInt("dialog-title-color"));
    bodyView.setBackgroundColor(getArguments().getInt("dialog-color"));

    if (icon == null) {
      bodyView.findViewById(R.id.app_icon_dialog_play).setVisibility(View.GONE);
    } else {
      ((ImageView) bodyView.findViewById(R.id.app_icon_dialog_play))
              .setImageDrawable(icon);
      bodyView.findViewById(R.id.app_icon_dialog_play).setVisibility(View.VISIBLE);
    }

    ((TextView) titleView.findViewById(R.id.confirmDialogTitle))
        .setTextColor(getArguments().getInt("header-text-color"));
    ((TextView) bodyView.findViewById(R.id.mail_dialog_message))
        .setTextColor(getArguments().getInt("text-color"));

    ((TextView) bodyView.findViewById(R.id.mail_dialog_message))
        .setText(a_2.d().getString(R.string.string_rating_dialog_playstore_message, 6));

    // The Bundle's listener must be an OnRatingListener, which newInstance guarantees.
    rating = getArguments().getFloat("get-rating");
    actionListener = getArguments().getParcelable("on-action-listener");
  }

  final void openPlayStore() {

    // The hosting app's own package name, so the store opens this app's listing.
    final String appPackageName = a_2.d().getPackageName();

    try {

      // Skipped when the fragment is detached, because startActivity needs a host activity.
      if (isAdded()) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
      }
    } catch (ActivityNotFoundException exception) {
      // Reached when no app handles market: URIs; falls back to the web listing instead.
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }

  @Override
  public void onStart() {

    super.onStart();

    // Looks up the platform's titleDivider id by name. If no such view exists, nothing is colored.
    int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
    View titleDivider = getDialog().findViewById(titleDividerId);

    if (titleDivider != null) {
      titleDivider.setBackgroundColor(getArguments().getInt("color-title-divider"));
    }

    // Counts down six seconds, then opens the Play Store
    countDownTimer = new RatingCountDownTimer(this, 6 * 1000, 1000);
    countDownTimer.start();
  }

  @Override
  public void onStop() {

    // Cancelling keeps onFinish from opening the store or dismissing after the dialog has left the
    // screen. Nulling it means a repeated onStop does nothing.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }

    super.onStop();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    initViews();

    NgnLogger.logDebug(LOG_TAG, "All components were initialized successfully");

    // No buttons are set; the timer decides the outcome.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.simple_alert_dialog)
        .setCustomTitle(titleView)
        .setView(bodyView);

    return builder.create();
  }

  /**
   * Each value is stored under a fixed key that initViews or onStart reads back. For example,
   * primaryColor becomes dialog-title-color, which colors the title background.
   */
  public static PlayStoreLauncherDialog newInstance(int primaryColor, int backgroundColor,
      int primaryTextColor, int secondaryTextColor, int separationLineColor,
      int positiveButtonColor, int negativeButtonColor, float rating,
      OnRatingListener actionListener) {

    PlayStoreLauncherDialog dialog = new PlayStoreLauncherDialog();

    Bundle args = new Bundle();
    args.putInt("dialog-title-color", primaryColor);
    args.putInt("dialog-color", backgroundColor);
    args.putInt("header-text-color", primaryTextColor);
    args.putInt("text-color", secondaryTextColor);
    args.putInt("button-text-color", positiveButtonColor);
    args.putInt("button-bg-color", negativeButtonColor);
    args.putInt("color-title-divider", separationLineColor);

    args.putFloat("get-rating", rating);
    args.putParcelable("on-action-listener", actionListener);

    dialog.setArguments(args);

    return dialog;
  }
}

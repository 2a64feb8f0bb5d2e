package it.ixdevex.tiphone.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.RatingDialogFragment;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Rating prompt built like CustomDialogFragment. Four or five stars show the button that opens the
 * Play Store launcher; fewer stars show the button that asks for feedback by email (when a
 * feedback mail is set) or reports a low rating. Both buttons start hidden until a star is chosen.
 * The app counts as rated once a choice is made, under the same preference the material rating
 * dialog writes for its opt-out.
 */
public class RatingDialog extends CustomDialogFragment {

  static final String LOG_TAG = "RatingDialog";

  String feedbackEmail;
  String feedbackSubject;
  String feedbackBody;
  boolean feedbackEnabled;
  OnRatingListener ratingListener;
  RatingBar ratingBar;
  int rating;

  public RatingDialog() {
  }

  RatingDialog(Builder builder) {
    super(builder);
    this.feedbackEmail = builder.feedbackEmail;
    this.feedbackSubject = builder.feedbackSubject;
    this.feedbackBody = builder.feedbackBody;
    this.feedbackEnabled = builder.feedbackEnabled;
    this.ratingListener = builder.ratingListener;
    // The ok button leads to the Play Store, the cancel button to the feedback path.
    this.okListener = new OpenPlayStoreClickListener(this);
    this.cancelListener = new FeedbackClickListener(this);
    this.closeListener = new DismissClickListener(this);
    this.shareListener = new ShareClickListener(this);
  }

  /**
   * True once the user has rated the app, or has opted out from the material rating dialog.
   */
  public static boolean isAlreadyRated(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RATING_DIALOG_OPT_OUT", false);
  }

  static void setRated(Context context, boolean rated) {
    RatingDialogFragment.setRatingOptOut(context, rated);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialogBody = View.inflate(getActivity(), R.layout.dialog_rating_body, null);
    bindViews();
    ratingBar = dialogBody.findViewById(R.id.rating_bar);
    ratingBar.setStepSize(1.0f);
    ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    okButton.setVisibility(View.GONE);
    if (cancelButton != null) {
      cancelButton.setVisibility(View.GONE);
    }
    NgnLogger.logDebug(LOG_TAG, "All components were initialized successfully");

    final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.simple_alert_dialog)
        .setView(dialogBody)
        .setCustomTitle(titleView)
        .setOnKeyListener(new RatingKeyListener(this))
        .create();
    dialog.setCanceledOnTouchOutside(!modal);
    dialog.setCancelable(!modal);
    return dialog;
  }

  /**
   * Adds the feedback mail and the rating listener to CustomDialogFragment's settings. Without a
   * listener the dialog reports to DefaultOnRatingListener.
   */
  public static class Builder extends CustomDialogFragment.Builder {
    String feedbackEmail = "";
    String feedbackSubject = "";
    String feedbackBody = "";
    boolean feedbackEnabled = false;
    OnRatingListener ratingListener = new DefaultOnRatingListener();

    public Builder setFeedbackMail(String email, String subject, String body) {
      this.feedbackEmail = email;
      this.feedbackSubject = subject;
      this.feedbackBody = body;
      this.feedbackEnabled = true;
      return this;
    }

    public Builder setRatingListener(OnRatingListener listener) {
      this.ratingListener = listener;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.modal = !cancelable;
      return this;
    }

    @Override
    public CustomDialogFragment build() {
      return new RatingDialog(this);
    }
  }
}

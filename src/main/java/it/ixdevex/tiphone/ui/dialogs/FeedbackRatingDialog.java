package it.ixdevex.tiphone.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.RatingDialogFragment;

/**
 * Star rating prompt built like CustomDialogFragment. Both buttons stay hidden until a star is
 * chosen: four or more offer the Play Store, fewer offer the feedback mail. The cross and the share
 * button report their own actions to the rating listener.
 */
public class FeedbackRatingDialog extends CustomDialogFragment {

  static final String LOG_TAG = "FeedbackRatingDialog";

  RatingBar ratingBar;
  OnRatingListener ratingListener;
  String feedbackEmail;
  String feedbackSubject;
  String feedbackBody;
  boolean feedbackEnabled;
  int rating;

  public FeedbackRatingDialog() {
  }

  public static class Builder extends CustomDialogFragment.Builder {
    protected OnRatingListener ratingListener = new DefaultOnRatingListener();
    protected String feedbackEmail = "";
    protected String feedbackSubject = "";
    protected String feedbackBody = "";

    public Builder() {
      super();
      this.showCloseButton = true;
      this.showShareButton = true;
    }

    public Builder setFeedbackMail(String email, String subject, String body) {
      this.feedbackEmail = email;
      this.feedbackSubject = subject;
      this.feedbackBody = body;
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
      return new FeedbackRatingDialog(this);
    }
  }

  @SuppressLint("ValidFragment")
  FeedbackRatingDialog(Builder builder) {
    super(builder);
    this.ratingListener = builder.ratingListener;
    this.feedbackEmail = builder.feedbackEmail;
    this.feedbackSubject = builder.feedbackSubject;
    this.feedbackBody = builder.feedbackBody;
    // Without a recipient the low-rating button only closes the dialog.
    this.feedbackEnabled = builder.feedbackEmail != null && !builder.feedbackEmail.isEmpty();
    if (builder.okListener == null) {
      this.okListener = new OpenPlayStoreClickListener(this);
    }
    if (builder.cancelListener == null) {
      this.cancelListener = new FeedbackClickListener(this);
    }
    this.closeListener = new DismissClickListener(this);
    this.shareListener = new ShareClickListener(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialogBody = View.inflate(getActivity(), R.layout.dialog_feedback_rating_body, null);
    this.bindViews();
    ratingBar = dialogBody.findViewById(R.id.rating_bar);
    ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    okButton.setVisibility(View.GONE);
    if (cancelButton != null) {
      cancelButton.setVisibility(View.GONE);
    }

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
   * Shares the opt-out flag of RatingDialogFragment, so either prompt stops both.
   */
  public static boolean isAlreadyRated(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("RATING_DIALOG_OPT_OUT", false);
  }

  static void setRated(Context context, boolean rated) {
    RatingDialogFragment.setRatingOptOut(context, rated);
  }
}

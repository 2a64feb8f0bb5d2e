/*
 * OK handler for ratings of 1 to 3 stars: it opens a feedback step, closes the rating dialog, and
 * sets the rating opt-out preference to true. When AppUtils.isSdkAtLeast19() is true it asks a
 * yes/no question whose listeners report to the rating listener; otherwise it shows
 * SendEmailDialog directly. owner.owner reaches the RatingDialogFragment through
 * RatingBarChangeListener.
 */
package it.ixdevex.tiphone.dialogs;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.SendEmailDialog;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;

class RatingSubmitClickListener implements View.OnClickListener {

    final RatingBarChangeListener owner;
    /**
     * The bar whose rating is passed on to the feedback listeners or to SendEmailDialog.
     */
    final RatingBar ratingBar;

    RatingSubmitClickListener(final RatingBarChangeListener owner,
            final RatingBar ratingBar) {
        this.owner     = owner;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(final View paramView) {

        // The question is a plain AlertDialog, not a fragment, built on the rating dialog's
        // activity. Yes, No and back are handled by the three Feedback listeners.
        if (AppUtils.isSdkAtLeast19()) {
            final AlertDialog.Builder mBuilder = new AlertDialog.Builder(owner.owner
                    .getActivity(), R.style.simple_alert_dialog);
            mBuilder.setTitle(R.string.string_rating_dialog_first_title).setMessage(
                    R.string.string_rating_dialog_feedback_message);
            mBuilder.setPositiveButton(R.string.string_rating_send_feedback_yes, new
                    FeedbackAgreeListener(this));
            mBuilder.setNegativeButton(R.string.string_rating_send_feedback_no, new
                    FeedbackCancelListener(this));
            mBuilder.setOnKeyListener(new FeedbackBackKeyListener(this));

            AlertDialog dialog = mBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // Placeholders in the mail body template are replaced: ##cli## with the account CLI
            // with every "+39" removed, ##buildModel## with Build.MODEL, ##osVersion## with
            // Build.VERSION.RELEASE, and ##apiLevel## with SDK_INT, so SDK_INT 23 puts "23" in the
            // text.
            final DialogFragment emailFragment = SendEmailDialog.newInstance(ApplicationConfiguration.Preferences.FeedbackMail.getEmail(), ApplicationConfiguration.Preferences.FeedbackMail.getSubject(), ApplicationConfiguration.Preferences.FeedbackMail.getText().replace("##cli##", AccountManager2.getInstance().getCli().replace("+39", "")).replace("##buildModel##", Build.MODEL).replace("##osVersion##", Build.VERSION.RELEASE).replace("##apiLevel##", String.valueOf(Build.VERSION.SDK_INT)), ContextCompat.getColor(owner.owner.getActivity(), R.color.screen_background), ContextCompat.getColor(owner.owner.getActivity(), R.color.screen_background), ContextCompat.getColor(owner.owner.getActivity(), R.color.gray_telecom), ContextCompat.getColor(owner.owner.getActivity(), R.color.gray_telecom), 0, ContextCompat.getColor(owner.owner.getActivity(), R.color.screen_background), -1, -1, ratingBar.getRating(), owner.owner.ratingListener);
            emailFragment.show(owner.owner.getFragmentManager(), "send-email-dialog");
        }

        // Runs on both branches right after the next step is shown. The rating listener is passed
        // on to that step instead of being called here.
        owner.owner.dismiss();
        NgnLogger.logDebug(RatingDialogFragment.TAG, "No: open the feedback dialog");

        // Set on both branches, even before the user answers the feedback question.
        RatingDialogFragment.setRatingOptOut(owner.owner.getActivity(), true);
    }
}

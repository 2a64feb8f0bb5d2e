/*
 * Asks the user for a star rating in a custom-view AlertDialog and hands the outcome to the host
 * activity through OnRatingListener. onCreateDialog builds the view and adds OK with no handler
 * plus Cancel; on show, RatingShowListener captures and disables OK. RatingBarChangeListener then
 * enables OK and attaches the store or feedback handler by rating. setRatingOptOut stores a
 * preference flag, which RatingSubmitClickListener sets.
 */
package it.ixdevex.tiphone.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ui.dialogs.OnRatingListener;

public class RatingDialogFragment extends QueuedDialogFragment {

    static final String TAG = "DialogRating";
    RatingBar ratingBar;
    /**
     * Null until the dialog is shown; RatingBarChangeListener checks for that before using it.
     */
    Button positiveButton;
    OnRatingListener ratingListener;
    private View ratingView;
    private LayerDrawable starsDrawable;

    /**
     * Inflates the rating layout, configures the bar, and fills the title and message from the
     * arguments. It must run before builder.setView uses ratingView.
     */
    private void showNextQueued() {

        ratingView = View.inflate(getActivity(), R.layout.dialog_rating_layout, null);

        ratingBar = (RatingBar) ratingView.findViewById(R.id.rating_bar);
        starsDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        // The cast expects the bar's progress drawable to be a LayerDrawable with at least three
        // layers; the third is tinted dark gray.
        starsDrawable.getDrawable(2).setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
        ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(this));
        // Step 1 makes every rating a whole number of stars, which the 4-star split in
        // RatingBarChangeListener works on.
        ratingBar.setStepSize(1.0f);

        ((TextView) ratingView.findViewById(R.id.dialog_title)).setText(getArguments()
                .getString("extra_title"));
        ((TextView) ratingView.findViewById(R.id.dialog_message)).setText(getArguments()
                .getString("extra_body_text"));
    }

    @Override
    public Dialog onCreateDialog(final Bundle paramBundle) {

        // The host activity must implement OnRatingListener, or this cast throws
        // ClassCastException.
        ratingListener = (OnRatingListener) getActivity();

        showNextQueued();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.simple_alert_dialog);
        // A null listener still makes the dialog create the OK button; its real handler is later
        // set on the Button itself.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, new RatingCancelListener(this));
        builder.setOnKeyListener(new RatingBackKeyListener(this));
        builder.setView(ratingView);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new RatingShowListener(this));

        return dialog;
    }

    public static RatingDialogFragment newInstance(final String title,
            final String message) {
        final RatingDialogFragment frag = new RatingDialogFragment();
        final Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_body_text", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Writes RATING_DIALOG_OPT_OUT to the default shared preferences; apply() saves in the
     * background without blocking the caller.
     */
    public static void setRatingOptOut(final Context context,
            final boolean optOut) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putBoolean("RATING_DIALOG_OPT_OUT", optOut);
        prefsEdit.apply();
    }
}

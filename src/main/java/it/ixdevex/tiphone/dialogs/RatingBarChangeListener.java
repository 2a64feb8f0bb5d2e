/*
 * Reacts to each rating change by enabling the rating dialog's OK button and swapping its click
 * handler.
 */
package it.ixdevex.tiphone.dialogs;

import android.widget.RatingBar;

class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

    final RatingDialogFragment owner;

    RatingBarChangeListener(final RatingDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRatingChanged(final RatingBar ratingBar, final float rating,
            boolean paramBoolean) {

        // positiveButton stays null until RatingShowListener runs at show time.
        if (owner.positiveButton != null) {
            owner.positiveButton.setEnabled(true);

            // Ratings are whole stars (step 1): 4 or 5 go to StoreRatingClickListener, and 1 to 3
            // go to RatingSubmitClickListener. At 0 the button is enabled but keeps its previous
            // handler.
            if (rating >= 4) {
                owner.positiveButton.setOnClickListener(new StoreRatingClickListener(this, ratingBar));
            } else if (rating > 0) {
                owner.positiveButton.setOnClickListener(new RatingSubmitClickListener(this, ratingBar));
            }
        }
    }
}

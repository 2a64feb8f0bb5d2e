/*
 * OK handler for ratings of 4 and 5 stars: it opens PlayStoreLauncherDialog with the rating and
 * the host's rating listener, then dismisses the rating dialog. Unlike RatingSubmitClickListener,
 * it leaves the rating opt-out preference unchanged.
 */
package it.ixdevex.tiphone.dialogs;

import android.view.View;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ui.dialogs.PlayStoreLauncherDialog;
import org.fenvavia.ngn.utils.NgnLogger;

class StoreRatingClickListener implements View.OnClickListener {

    final RatingBarChangeListener owner;
    final RatingBar ratingBar;

    StoreRatingClickListener(final RatingBarChangeListener owner,
            final RatingBar ratingBar) {
        this.owner = owner;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(final View paramView) {
        final DialogFragment launcherFragment = PlayStoreLauncherDialog.newInstance(
                ContextCompat.getColor(owner.owner.getActivity(), R.color.screen_background),
                ContextCompat.getColor(owner.owner.getActivity(), R.color.screen_background),
                ContextCompat.getColor(owner.owner.getActivity(), R.color.gray_telecom),
                ContextCompat.getColor(owner.owner.getActivity(), R.color.gray_telecom),
                ContextCompat.getColor(owner.owner.getActivity(), R.color.screen_background),
                -1,
                -1,
                ratingBar.getRating(),
                owner.owner.ratingListener
        );
        // Not cancelable, so back presses and outside touches do not close the launcher dialog. It
        // is shown through the rating fragment's manager before that fragment is dismissed.
        launcherFragment.setCancelable(false);
        launcherFragment.show(owner.owner.getFragmentManager(), "play-store-launcher-dialog");
        owner.owner.dismiss();
        NgnLogger.logDebug(RatingDialogFragment.TAG, "Open the Play Store dialog");
    }
}

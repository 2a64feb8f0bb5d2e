package it.ixdevex.tiphone.ui.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows or hides the VoIP parameters; the arrow turns by 180 degrees one way to open and back to
 * close.
 */
class ExpandVoipClickListener implements View.OnClickListener {
    final NumberDetailActivity activity;
    final Animation collapseAnimation;
    final Animation expandAnimation;

    ExpandVoipClickListener(NumberDetailActivity activity, Animation collapseAnimation, Animation expandAnimation) {
        this.activity = activity;
        this.collapseAnimation = collapseAnimation;
        this.expandAnimation = expandAnimation;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.voipGroup.getVisibility() == View.VISIBLE) {
            this.activity.voipGroup.setVisibility(View.GONE);
            this.activity.expandIcon.startAnimation(this.collapseAnimation);
        } else {
            this.activity.voipGroup.setVisibility(View.VISIBLE);
            this.activity.expandIcon.startAnimation(this.expandAnimation);
        }
    }
}

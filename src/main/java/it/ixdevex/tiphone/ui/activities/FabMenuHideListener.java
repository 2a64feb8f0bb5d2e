package it.ixdevex.tiphone.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the mini FAB layout once it has slid back, unless the menu was opened again meanwhile.
 */
class FabMenuHideListener extends AnimatorListenerAdapter {
    final WhitelistActivity activity;

    FabMenuHideListener(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.activity.fabMenuOpen) {
            this.activity.miniFabLayout.setVisibility(View.GONE);
        }
    }
}

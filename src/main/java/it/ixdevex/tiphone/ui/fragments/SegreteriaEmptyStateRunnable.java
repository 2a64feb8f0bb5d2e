/*
 * Runnable that switches the segreteria screen to its empty state. It hides the menu card (8 is
 * View.GONE) and shows the empty background (0 is View.VISIBLE).
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.R;

class SegreteriaEmptyStateRunnable implements Runnable {
        final SegreteriaFragment owner;

        SegreteriaEmptyStateRunnable(SegreteriaFragment owner) {
            this.owner = owner;
        }

        public void run() {
            this.owner.rootView.findViewById(R.id.cv_segreteria_menu).setVisibility(8);
            this.owner.rootView.findViewById(R.id.iv_bg_segreteria_empty).setVisibility(0);
        }
    }

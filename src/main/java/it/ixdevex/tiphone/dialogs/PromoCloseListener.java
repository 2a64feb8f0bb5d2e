package it.ixdevex.tiphone.dialogs;

import android.view.View;

/**
 * Close icon handler: if the do-not-show box is ticked it first calls banner.shouldShowBanner(),
 * and in every case it dismisses the dialog.
 */
class PromoCloseListener implements View.OnClickListener {

    final PromoDialogFragment owner;

    PromoCloseListener(PromoDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View paramView) {
        if (owner.doNotShowCheckBox.isChecked())
            owner.banner.shouldShowBanner();
        owner.dismiss();
    }
}

package it.ixdevex.tiphone.adapters;

import android.view.View;

class InfoButtonClickListener implements View.OnClickListener {
    final InfoDialogTask outer;

    InfoButtonClickListener(final InfoDialogTask infoDialogTask) {
        this.outer = infoDialogTask;
    }

    @Override
    public void onClick(View v) {
        // dismiss() is only called while the owner still holds a dialog reference.
        if (this.outer.outer.owner.dialog != null) {
            this.outer.outer.owner.dialog.dismiss();
        }
    }
}

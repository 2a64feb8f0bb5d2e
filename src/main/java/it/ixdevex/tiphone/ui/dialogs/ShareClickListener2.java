/*
 * Starts the share intent that the owning dialog builds for this app's package name, taken from
 * the context returned by a_2.d().
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

import org.fenvavia.ngn.a_2;

class ShareClickListener2 implements View.OnClickListener {

    final CustomDialogFragment dialog;

    ShareClickListener2(CustomDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final CustomDialogFragment finalDialog = dialog;

        finalDialog.startActivity(finalDialog.createShareIntent(a_2.d().getPackageName()));
    }
}

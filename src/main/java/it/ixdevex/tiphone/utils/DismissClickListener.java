/*
 * Dialog click handler that, whichever button was pressed, just closes the dialog through
 * AppUtils.
 */
package it.ixdevex.tiphone.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

        AppUtils.closeDialog(dialog);
    }
}

package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

/**
 *
 * Dialog click listener that makes ViewAccessoCode load the account id
 *
 */
class AccessoCodeClickListener implements DialogInterface.OnClickListener {

    final ViewAccessoCode accessoCode;

    AccessoCodeClickListener(ViewAccessoCode accessoCode) {
        this.accessoCode = accessoCode;
    }

    /**
     * Any button of the dialog triggers the load; which button was pressed is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        accessoCode.loadAccountId();
    }
}

/*
 * Dialog button handler that ignores which button was pressed and calls openPinConfiguration on
 * the fragment held by the load callback.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ContactsCancelDialogListener implements DialogInterface.OnClickListener {
	final MessagesLoadCallback owner;
	
	ContactsCancelDialogListener(MessagesLoadCallback holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.fragment.openPinConfiguration();
	}
}

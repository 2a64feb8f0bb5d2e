/*
 * Dialog button handler that pops the fragment's back stack only when the load callback holds a
 * progress dialog; otherwise the click does nothing.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class RecentsConfirmDialogListener implements DialogInterface.OnClickListener {
	final MessagesLoadCallback owner;
	
	RecentsConfirmDialogListener(MessagesLoadCallback holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(this.owner.progressDialog != null) {
			this.owner.fragment.getFragmentManager().popBackStack();
		}
	}
}

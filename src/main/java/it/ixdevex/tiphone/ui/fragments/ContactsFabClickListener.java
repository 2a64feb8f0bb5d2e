/*
 * Click handler that dismisses the fragment's busy dialog when one exists, then opens PIN
 * configuration on the fragment held by the load callback.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ContactsFabClickListener implements View.OnClickListener {
	final MessagesLoadCallback owner;
	
	ContactsFabClickListener(MessagesLoadCallback holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(View view) {
		if(this.owner.fragment.busyDialog != null) {
			this.owner.fragment.busyDialog.dismiss();
		}
		
		this.owner.fragment.openPinConfiguration();
	}
}

/*
 * Cancel handler for the remove-recents confirmation; it only dismisses the fragment's dialog,
 * reached through the owning listener's adapter.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class CancelRemoveClickListener implements View.OnClickListener {
	final RemoveRecentsClickListener owner;
	
	CancelRemoveClickListener(RemoveRecentsClickListener listener) {
		this.owner = listener;
	}
	
	@Override
	public void onClick(View view) {
		this.owner.adapter.fragment.dialog.dismiss();
	}
}

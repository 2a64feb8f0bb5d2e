/*
 * Click handler that dismisses the confirmation dialog when one is present, then calls
 * goToPinLocale on the fragment two owners up.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SegreteriaRefreshClickListener implements View.OnClickListener {
	final PinRequestCallback owner;
	
	SegreteriaRefreshClickListener(PinRequestCallback holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(View view) {
		if(this.owner.owner.fragment.confirmDialog != null)
			this.owner.owner.fragment.confirmDialog.dismiss();
		this.owner.owner.fragment.goToPinLocale();
	}
}

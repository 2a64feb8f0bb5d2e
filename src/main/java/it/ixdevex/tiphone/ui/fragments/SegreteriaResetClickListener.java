/*
 * Click handler that dismisses the fragment's alert dialog when one is present and calls resetData
 * on the shared EmboxManager. It then calls goToPinLocale, so the reset always runs before
 * navigation.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class SegreteriaResetClickListener implements View.OnClickListener {
	final PinRequestCallback2 owner;
	
	SegreteriaResetClickListener(PinRequestCallback2 callback) {
		this.owner = callback;
	}
	
	@Override
	public void onClick(View view) {
		if(this.owner.owner.owner.fragment.alertDialog != null) {
			this.owner.owner.owner.fragment.alertDialog.dismiss();
		}
		
		EmboxManager.getInstance().resetData();
		this.owner.owner.owner.fragment.goToPinLocale();
	}
}

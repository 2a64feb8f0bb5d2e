package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SegreteriaRefreshClickListener implements View.OnClickListener {
	final PinDialogHolder owner;
	
	SegreteriaRefreshClickListener(PinDialogHolder holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(View view) {
		// Null when no confirm dialog is shown. Navigation to the local PIN step happens either
		// way.
		if(this.owner.callback.fragment.confirmDialog != null)
			this.owner.callback.fragment.confirmDialog.dismiss();
		this.owner.callback.fragment.goToPinLocale();
	}
}

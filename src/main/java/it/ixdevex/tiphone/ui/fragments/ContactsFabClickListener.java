package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ContactsFabClickListener implements View.OnClickListener {
	final PinFragmentHolder owner;
	
	ContactsFabClickListener(PinFragmentHolder holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(View view) {
		// Null when no alert is shown. proceed runs in both cases.
		if(this.owner.fragment.alertDialog != null) {
			this.owner.fragment.alertDialog.dismiss();
		}
		
		this.owner.fragment.proceed();
	}
}

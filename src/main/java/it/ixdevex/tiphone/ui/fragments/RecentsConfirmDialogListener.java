package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class RecentsConfirmDialogListener implements DialogInterface.OnClickListener {
	final PinFragmentHolder owner;
	
	RecentsConfirmDialogListener(PinFragmentHolder holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With a null result the click does nothing.
		if(this.owner.result != null) {
			this.owner.fragment.getFragmentManager().popBackStack();
		}
	}
}

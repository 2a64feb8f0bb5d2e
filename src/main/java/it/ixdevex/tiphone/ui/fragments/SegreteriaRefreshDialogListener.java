/*
 * Dialog-button counterpart of SegreteriaRefreshClickListener: any button calls goToPinLocale on
 * the fragment, without calling resetData.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class SegreteriaRefreshDialogListener implements DialogInterface.OnClickListener {
	final PinRequestCallback owner;
	
	SegreteriaRefreshDialogListener(PinRequestCallback holder) {
		this.owner = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.owner.fragment.goToPinLocale();
	}
}

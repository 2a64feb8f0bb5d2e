/*
 * Row click handler for WhitelistAdapter: on click it posts an InfoDialogTask, built from this
 * listener's owner and position, to the activity's handler.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final WhitelistAdapter owner;
	final int position;

	ItemClickListener(WhitelistAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	
	@Override
	public void onClick(View v) {

		InfoDialogTask infoDialogTask = new InfoDialogTask(this);
		owner.activity.getHandler().post(infoDialogTask);
	}
}
